package co.brimevio.plus.messaging;

import android.content.Context;

import java.util.Map;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * A push service that carries parcels: inbound couriers receive downstream parcels (and hold the
 * registration of this device), outbound couriers send upstream parcels. Registered in
 * {@link CourierLounge} by the courier modules.
 */
public interface Courier {

    String getCourierId();

    /** The largest upstream parcel, in characters of JSON, this courier can send. */
    int getMaxParcelSize();

    RegistrationState getRegistrationState();

    /** Checks the registration (token) with the push service again and gives the new state. */
    Single<RegistrationState> revalidateRegistrationState();

    Observable<RegistrationState> observeRegistrationState();

    Single<Map<String, Object>> getRegistrationData();

    /** Data added to every upstream parcel sent through this courier (e.g. its token). */
    Single<Map<String, Object>> getParcelData();

    void onTokenSyncing();

    void onTokenSynced();

    Single<String> advertisingId(Context context);

    Completable sendParcel(UpstreamParcel parcel);

    Completable subscribeTopic(String topic);

    Completable unsubscribeTopic(String topic);

    /**
     * Renews this courier's id with its push service; true when the courier then holds an id the
     * server can reach this device with.
     */
    default Single<Boolean> refreshId() {
        return revalidateRegistrationState().map(state ->
                state == RegistrationState.NEW_REGISTRATION
                        || state == RegistrationState.REGISTRATION_SYNCING
                        || state == RegistrationState.REGISTRATION_SYNCED);
    }
}
