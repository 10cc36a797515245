package co.brimevio.plus.datalytics.messages.downstream;

/**
 * Empty class with no members.
 */
public class ExternalSyntheticMarker {
}
