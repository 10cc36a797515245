package co.brimevio.plus.analytics.ext;

import co.brimevio.plus.Brimevio;
import co.brimevio.plus.analytics.BrimevioAnalytics;
import co.brimevio.plus.analytics.event.Ecommerce;

/**
 * Static helper over the analytics service; callers need not look it up themselves.
 */
public class BrimevioExt {

    /**
     * Send ecommerce data easily
     * <p>
     * You can use this method to track ecommerce-related information for your
     * app. Nothing is sent if the analytics service is not available.
     * @param name product name
     * @param price price of the product resolved with this service
     * @param category ecommerce category
     * @param quantity number of products resolved with this service
     */
    public static void sendEcommerce(String name, double price, String category, long quantity) {
        // Yields null when the analytics module is not registered, so this call never fails for
        // that reason.
        BrimevioAnalytics analytics = Brimevio.getBrimevioService(BrimevioAnalytics.class);
        if (analytics != null) {
            Ecommerce ecommerce = new Ecommerce.Builder(name, price)
                    .setCategory(category)
                    .setQuantity(quantity)
                    .build();
            // Without the service the data is dropped, not queued.
            analytics.sendEcommerceData(ecommerce);
        }
    }

}
