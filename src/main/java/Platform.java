/**
 * Lower-cased once, so checks can compare against lower-case names without folding case each time.
 */
public class Platform {

    /**
     * ViewState.osName in lower case.
     */
    static String osNameLower;
}
