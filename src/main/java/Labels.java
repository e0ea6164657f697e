/** The words of menus, tooltips and messages. */
public class Labels {

    /**
     * Plain option words. MenuChoice.endFrame joins each to its target with the separator.
     */
    static String walkOption = "Walk here";
    static String useOption = "Use";
    static String takeOption = "Take";
    static String dropOption = "Drop";
    static String examineOption = "Examine";
    static String attackOption = "Attack";
    static String closeOption = "Close";
    static String continueOption = "Continue";
    /**
     * The text of menu entry 0, written each frame by MenuChoice.startFrame.
     */
    static String cancelText = "Cancel";
    /** An NPC action equal to this (ignoring case) is not offered. */
    static String hiddenAction = "hidden";
    /** Before an NPC's combat level in its menu name. */
    static String levelPrefix = "level-";
    /** Title line of the right-click menu. */
    static String menuTitle = "Choose Option";
    /** Between a menu entry's option and its target. */
    static String separator = " ";
    static String loadingMessage = "Loading - please wait.";
    /** Shown in a widget whose text is still waiting for an answer. */
    static String pendingText = "Please wait...";
    static String notFoundPrefix = "Unable to find ";
    /**
     * These suffixes mark amounts shown in thousands and in millions.
     */
    static String thousandsSuffix = "K";
    static String millionsSuffix = "M";
    /** Widget tooltips by action type: plain button, toggle/select, continue. */
    static String defaultTooltip = "Ok";
    static String toggleTooltip = "Select";
    static String pauseTooltip = "Continue";
}
