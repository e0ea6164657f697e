/* Stands in for the bot host (a plain stand-in world): the player's experience and the levels it gives. */
package org.osbot.script.rs2.skill;

public final class Skills {

    private final int[] experience = new int[Skill.values().length];

    public int getExperience(Skill skill) {
        return experience[skill.ordinal()];
    }

    public int getLevel(Skill skill) {
        int level = 1;
        while (level < 99 && experienceFor(level + 1) <= getExperience(skill)) {
            level++;
        }
        return level;
    }

    /* No boosts or drains in this world: the current level is the level. */
    public int getCurrentLevel(Skill skill) {
        return getLevel(skill);
    }

    public void addExperience(Skill skill, int amount) {
        experience[skill.ordinal()] += amount;
    }

    private static int experienceFor(int level) {
        double total = 0;
        for (int i = 1; i < level; i++) {
            total += Math.floor(i + 300.0 * Math.pow(2.0, i / 7.0));
        }
        return (int) (total / 4);
    }
}
