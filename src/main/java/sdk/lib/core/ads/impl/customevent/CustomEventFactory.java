package sdk.lib.core.ads.impl.customevent;

/**
 * Creates a custom event from the class name the waterfall names, through its public no-argument
 * constructor.
 */
public class CustomEventFactory {

    @SuppressWarnings("unchecked")
    public static <T> T create(String className) throws Exception {
        return (T) Class.forName(className).getConstructor().newInstance();
    }
}
