/* Stand-in for the bot host's accessor interface: the host reads the running client through it. */
package org.osbot.accessor;

public interface XRS2Interface {
    XRS2Interface[] getChildren();

    int getType();

    int getActionType();

    int getContentType();

    int getX();

    int getY();

    int getWidth();

    int getHeight();

    int getAlpha();

    int getMouseOverPopupInterface();

    int getId();

    int[] getConditionType();

    int[] getConditionValueToCompare();

    int[][] getDynamicValueFormulas();

    int getScrollMax();

    boolean getHiddenUntilMouseOver();

    int[] getInv();

    int[] getInvStackSizes();

    int getSpellUsableOn();

    int getInvSpritePaddingX();

    int getInvSpritePaddingY();

    int[] getSpriteX();

    int[] getSpriteY();

    int[] getSprites();

    String[] getActions();

    int getTextDrawingAreaIndex();

    String getMessage();

    int getTextColor();

    int getDisabledMediaType();

    int getDisabledMediaId();

    int getEnabledMediaType();

    int getEnabledMediaId();

    String getSelectedActionName();

    String getSpellName();

    String getTooltip();

    int getItemId();

    int getItemAmt();

    int getScrollPosition();
}
