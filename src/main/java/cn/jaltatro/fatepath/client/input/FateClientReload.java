/*
 * Registers the mod's client-side resource reload listeners. One new listener is added to the
 * event for each of talents, skills, destiny lines and spells, so that this data is loaded again
 * whenever client resources reload.
 */
package cn.jaltatro.fatepath.client.input;

import cn.jaltatro.fatepath.destiny.DestinyLineReloadListener;
import cn.jaltatro.fatepath.skill.SkillReloadListener;
import cn.jaltatro.fatepath.spell.SpellReloadListener;
import cn.jaltatro.fatepath.talent.TalentReloadListener;

import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;

/**
 * Entry point for registering all Fatepath client-side reload listeners.
 */
public class FateClientReload {
    /**
     * Holds only static members and is never instantiated.
     */
    private FateClientReload() {}

    /**
     * Registers all client-side reload listeners with the event.
     */
    public static void onRegisterClientReloadListeners(RegisterClientReloadListenersEvent event) {
        event.registerReloadListener(new TalentReloadListener());
        event.registerReloadListener(new SkillReloadListener());
        event.registerReloadListener(new DestinyLineReloadListener());
        event.registerReloadListener(new SpellReloadListener());
    }
}
