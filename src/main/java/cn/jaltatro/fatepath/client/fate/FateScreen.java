/*
 * Shows the player's fate constellation pages and a detail side panel for one talent or skill,
 * from which the player can toggle it, upgrade it or pick a skill bar slot to equip it to. Every
 * change of page, detail or slot-picker state, and every change in the player's attached fate
 * data, rebuilds all widgets through init, which asks FateScreenContentBuilder for nodes and
 * connections and then places them with the shared pan/zoom state. Rendering draws the background,
 * the node widgets clipped to the left of any open panel, the hover tooltips, and then the buttons
 * on top. Mouse input inside an open panel is kept away from the nodes, and the close and
 * inventory keys step back one level at a time: slot picker, then detail, then the screen itself.
 */
package cn.jaltatro.fatepath.client.fate;

import cn.jaltatro.fatepath.client.input.FateClientRequests;
import cn.jaltatro.fatepath.client.skillbar.SkillBarClientRequests;
import cn.jaltatro.fatepath.client.skillbar.SkillBarEntryClient;
import cn.jaltatro.fatepath.client.skillbar.SkillBarLayout;
import cn.jaltatro.fatepath.fate.FateAttachments;
import cn.jaltatro.fatepath.fate.PlayerFateData;
import cn.jaltatro.fatepath.skill.PlayerSkillBarData;
import cn.jaltatro.fatepath.skill.SkillBarAttachments;
import cn.jaltatro.fatepath.skill.SkillBarEntry;
import cn.jaltatro.fatepath.skill.SkillDefinition;
import cn.jaltatro.fatepath.skill.SkillRegistry;
import cn.jaltatro.fatepath.skill.TxpCategory;
import cn.jaltatro.fatepath.talent.TalentDefinition;
import cn.jaltatro.fatepath.talent.TalentRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class FateScreen extends Screen {
    private static final int SLOT_GAP = 5;
    private static final int SLOT_ROW_GAP = 5;

    /**
     * Which constellation page init builds; changed only through the navigation callbacks.
     */
    private FateScreenPage page = FateScreenPage.ROOT;
    /**
     * Category used when page is SKILL; it is also passed to the star field renderer on every
     * page.
     */
    private TxpCategory skillCategory = TxpCategory.MINING;
    /**
     * Starts at 0, so the first tick whose data hash is not 0 rebuilds the widgets once more.
     */
    private int lastDataHash;
    /**
     * Non-null while the detail panel is open; it may name either a talent or a skill, and
     * initDetailWidgets looks it up in TalentRegistry first.
     */
    private @Nullable ResourceLocation detailTalentId;
    /**
     * Entry being assigned to a skill bar slot; it is set only from a detail button and is cleared
     * by every navigation callback and by closeDetail.
     */
    private @Nullable ResourceLocation slotPickSpellId;

    /**
     * Lives for the whole screen, so the view survives the many init rebuilds; only opening ROOT
     * resets it.
     */
    private final FateScreenPanZoom panZoom = new FateScreenPanZoom();
    /**
     * One-shot request for the next init to centre the view on the category hub; init clears it
     * after use.
     */
    private boolean focusHubOnInit;
    /**
     * Filled from each build result and positioned by panZoom; it is also used for hit testing and
     * tooltips.
     */
    private final List<FateScreenPanZoom.PanNode> panNodes = new ArrayList<>();
    private final List<FateConstellationLayout.Connection> connections = new ArrayList<>();
    private List<TalentDefinition> visibleTalents = List.of();
    private List<SkillDefinition> visibleSkills = List.of();
    private FateCircleUtil.Slot categoryHubSlot;

    /**
     * Callbacks handed to the content builder; each one that changes screen state finishes by
     * calling init so the widgets match it.
     */
    private final FateScreenContentBuilder.Navigation navigation = new FateScreenContentBuilder.Navigation() {
        @Override
        public void openRoot() {
            openPage(FateScreenPage.ROOT);
        }

        @Override
        public void openPage(FateScreenPage page) {
            // Switching pages always closes the detail panel and the slot picker.
            FateScreen.this.detailTalentId = null;
            FateScreen.this.slotPickSpellId = null;
            FateScreen.this.page = page;
            // ROOT starts from the default view, while any other page is re-centred on its hub
            // during the coming init.
            if (page == FateScreenPage.ROOT) {
                panZoom.reset();
                focusHubOnInit = false;
            } else {
                focusHubOnInit = true;
            }
            init();
        }

        @Override
        public void openSkill(TxpCategory category) {
            FateScreen.this.detailTalentId = null;
            FateScreen.this.slotPickSpellId = null;
            FateScreen.this.page = FateScreenPage.SKILL;
            FateScreen.this.skillCategory = category;
            focusHubOnInit = true;
            init();
        }

        @Override
        public void upgrade(ResourceLocation talentId) {
            // Only sends the request; the screen updates when tick sees the returned data change
            // its hash.
            FateClientRequests.requestUpgrade(talentId);
        }

        @Override
        public void openDetail(ResourceLocation talentId) {
            // Page and pan state stay as they are; init passes the open-detail flag to the builder
            // so the nodes can be built for a narrower area.
            FateScreen.this.detailTalentId = talentId;
            FateScreen.this.slotPickSpellId = null;
            init();
        }
    };

    public FateScreen() {
        super(Component.translatable("screen.fatepath.talents"));
    }

    @Override
    protected void init() {
        // init runs many times per screen, so every list and widget from the last build is dropped
        // first.
        clearWidgets();
        panNodes.clear();
        connections.clear();
        categoryHubSlot = null;

        // The local data may be null here when there is no player.
        FateScreenContentBuilder.BuildResult result = FateScreenContentBuilder.build(
                page, skillCategory, width, height,
                getLocalData(), isCreative(), detailTalentId != null,
                navigation);

        panNodes.addAll(result.panNodes());
        connections.addAll(result.connections());
        categoryHubSlot = result.categoryHubSlot();
        visibleTalents = result.visibleTalents();
        visibleSkills = result.visibleSkills();

        // Registering each node makes it both a renderable and an input child of the screen.
        for (FateScreenPanZoom.PanNode node : panNodes) {
            addRenderableWidget(node.widget());
        }

        // Focusing must come before layoutNodes, or the nodes would be placed with the old view
        // for one frame.
        if (focusHubOnInit) {
            panZoom.focusOnHub(width, height, categoryHubSlot);
            focusHubOnInit = false;
        }

        panZoom.layoutNodes(width, height, panNodes);
        // Detail buttons are added after the node widgets, so they come later in renderables and
        // children.
        initDetailWidgets();
    }

    /**
     * Buttons stack upward from 18 px above the back button, each one 18 px higher than the last;
     * with the back button at Y, a toggle lands at Y-18, an upgrade at Y-36 and an equip button at
     * Y-54.
     */
    private void initDetailWidgets() {
        if (detailTalentId == null) {
            return;
        }
        int bw = FateDetailPanel.buttonWidth();
        int bx = FateDetailPanel.buttonLeft(width);
        int by = FateDetailPanel.backButtonY(height) - 18;
        // In picker mode the only widget is a back button, and it returns to the detail view
        // rather than closing the panel.
        if (slotPickSpellId != null) {
            addRenderableWidget(Button.builder(
                            Component.translatable("screen.fatepath.talent.detail_back"),
                            button -> closeSlotPicker())
                    .bounds(bx, FateDetailPanel.backButtonY(height), bw, 16)
                    .build());
            return;
        }
        PlayerFateData data = getLocalData();
        if (data == null) {
            addBackButton(bx, bw);
            return;
        }
        // An id present in both registries is treated as a talent; an id in neither gets only the
        // back button.
        var talentOpt = TalentRegistry.get(detailTalentId);
        if (talentOpt.isPresent()) {
            initTalentDetailWidgets(bx, by, bw, data, talentOpt.get());
            return;
        }
        var skillOpt = SkillRegistry.get(detailTalentId);
        if (skillOpt.isPresent()) {
            initSkillDetailWidgets(bx, by, bw, data, skillOpt.get());
            return;
        }
        addBackButton(bx, bw);
    }

    private void initTalentDetailWidgets(int bx, int by, int bw, PlayerFateData data, TalentDefinition td) {
        int level = data.getTalentLevel(td.id());
        boolean enabled = !data.getDisabledTalents().contains(td.id());
        // Toggling is offered only for toggleable entries the player owns (level above 0), and the
        // label names the action: an enabled entry shows toggle_off.
        if (td.toggleable() && level > 0) {
            Component toggleLabel = enabled
                    ? Component.translatable("screen.fatepath.talent.toggle_off")
                    : Component.translatable("screen.fatepath.talent.toggle_on");
            addRenderableWidget(Button.builder(toggleLabel, button -> FateClientRequests.requestToggle(td.id()))
                    .bounds(bx, by, bw, 16).build());
            by -= 18;
        }
        // The equip button appears only when FateDetailPanel reports a bar entry for this
        // definition at the current level.
        Optional<ResourceLocation> entryOpt = FateDetailPanel.equipEntryId(td, level);
        if (entryOpt.isPresent()) {
            ResourceLocation entryId = entryOpt.get();
            addRenderableWidget(Button.builder(
                            Component.translatable("screen.fatepath.talent.equip_to_bar"),
                            button -> openSlotPicker(entryId))
                    .bounds(bx, by, bw, 16)
                    .build());
        }
        addBackButton(bx, bw);
    }

    private void initSkillDetailWidgets(int bx, int by, int bw, PlayerFateData data, SkillDefinition def) {
        int level = data.getSkillLevel(def.id());
        boolean creative = isCreative();
        // Skills share the disabled set with talents, so the same toggle request and check serve
        // both.
        boolean enabled = !data.getDisabledTalents().contains(def.id());
        if (def.toggleable() && level > 0) {
            Component toggleLabel = enabled
                    ? Component.translatable("screen.fatepath.talent.toggle_off")
                    : Component.translatable("screen.fatepath.talent.toggle_on");
            addRenderableWidget(Button.builder(toggleLabel, button -> FateClientRequests.requestToggle(def.id()))
                    .bounds(bx, by, bw, 16).build());
            by -= 18;
        }
        // The builder decides whether upgrading is allowed; the cost shown is for the next level,
        // for example level 2 shows the cost of level 3, and creative players see no cost.
        if (FateScreenContentBuilder.canUpgradeSkill(data, def, level, creative)) {
            int next = Math.max(1, level + 1);
            int cost = def.getUpgradeCost(next);
            Component upgradeLabel;
            if (creative) {
                upgradeLabel = Component.translatable("screen.fatepath.talent.click_upgrade");
            } else {
                upgradeLabel = Component.translatable("screen.fatepath.talent.click_upgrade")
                        .append(Component.literal(" (" + cost + ")").withStyle(ChatFormatting.GRAY));
            }
            addRenderableWidget(Button.builder(upgradeLabel, button -> FateClientRequests.requestUpgrade(def.id()))
                    .bounds(bx, by, bw, 16).build());
            by -= 18;
        }
        Optional<ResourceLocation> entryOpt = FateDetailPanel.equipEntryId(def, level);
        if (entryOpt.isPresent()) {
            ResourceLocation entryId = entryOpt.get();
            addRenderableWidget(Button.builder(
                            Component.translatable("screen.fatepath.talent.equip_to_bar"),
                            button -> openSlotPicker(entryId))
                    .bounds(bx, by, bw, 16)
                    .build());
        }
        addBackButton(bx, bw);
    }

    /**
     * The back button always sits at backButtonY, whatever height the other buttons reached.
     */
    private void addBackButton(int bx, int bw) {
        addRenderableWidget(Button.builder(
                        Component.translatable("screen.fatepath.talent.detail_back"),
                        button -> closeDetail())
                .bounds(bx, FateDetailPanel.backButtonY(height), bw, 16)
                .build());
    }

    /**
     * Rebuilding swaps the detail buttons for the picker's own back button.
     */
    private void openSlotPicker(ResourceLocation spellId) {
        slotPickSpellId = spellId;
        init();
    }

    private void closeSlotPicker() {
        slotPickSpellId = null;
        init();
    }

    private void closeDetail() {
        detailTalentId = null;
        slotPickSpellId = null;
        init();
    }

    /**
     * False while there is no client or player, as during screen setup.
     */
    private boolean isCreative() {
        return minecraft != null && minecraft.player != null && minecraft.player.isCreative();
    }

    /**
     * Returns null without a player; callers such as tick, render and initDetailWidgets check for
     * it.
     */
    private PlayerFateData getLocalData() {
        if (minecraft != null && minecraft.player != null) {
            return minecraft.player.getData(FateAttachments.FATE_DATA);
        }
        return null;
    }

    @Override
    public void tick() {
        PlayerFateData data = getLocalData();
        if (data == null) {
            return;
        }
        int hash = dataHash(data);
        if (hash != lastDataHash) {
            lastDataHash = hash;
            init();
        }
    }

    /**
     * Folds the hash codes of the talent, skill, growth and disabled collections with a factor of
     * 31, then adds each txp entry's category ordinal and value in the map's iteration order.
     */
    public static int dataHash(PlayerFateData data) {
        int h = 1;
        h = 31 * h + data.getTalents().hashCode();
        h = 31 * h + data.getSkills().hashCode();
        h = 31 * h + data.getGrowthProgress().hashCode();
        h = 31 * h + data.getDisabledTalents().hashCode();
        for (Map.Entry<TxpCategory, Integer> e : data.getTxp().entrySet()) {
            h = 31 * h + e.getKey().ordinal();
            h = 31 * h + e.getValue();
        }
        return h;
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // A mostly opaque dark fill goes under the star field and connection lines, all behind the
        // node widgets.
        graphics.fill(0, 0, width, height, 0xE0060614);
        FateScreenRenderer.renderStarField(graphics, width, height, page, skillCategory, panZoom);
        FateScreenRenderer.renderConnections(graphics, width, height, connections, panZoom);
        // The panel backdrop is drawn in the background pass; nodes are clipped to its left edge,
        // so they do not cover it.
        if (detailTalentId != null) {
            FateDetailPanel.renderBackground(graphics, width, height);
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // super.render is not called, so this method alone sets the order of every layer.
        renderBackground(graphics, mouseX, mouseY, partialTick);

        if (detailTalentId != null) {
            // The scissor keeps node widgets from drawing over the detail panel on the right.
            int l = FateDetailPanel.panelLeft(width);
            graphics.enableScissor(0, 0, l, height);
        }
        for (Renderable renderable : this.renderables) {
            // Buttons are held back and drawn after the tooltips, so they stay on top and are
            // never clipped by the scissor.
            if (renderable instanceof Button) {
                continue;
            }
            // Labeled nodes wholly outside the screen are skipped; other renderables are always
            // drawn.
            if (renderable instanceof FateLabeledNodeWidget node && isOffScreen(node)) {
                continue;
            }
            renderable.render(graphics, mouseX, mouseY, partialTick);
        }
        if (detailTalentId != null) {
            graphics.disableScissor();
        }
        renderHoveredNodeTooltips(graphics, mouseX, mouseY);
        for (Renderable renderable : this.renderables) {
            if (renderable instanceof Button) {
                renderable.render(graphics, mouseX, mouseY, partialTick);
            }
        }

        // Titles, hints, the legend and detail text all need data, but nodes and buttons are drawn
        // even without it.
        PlayerFateData data = getLocalData();
        if (data == null) {
            return;
        }

        graphics.drawCenteredString(font, title, width / 2, 8, 0xFFFFFFFF);

        if (page == FateScreenPage.TALENT) {
            // An empty talent page shows a dimmer message instead of the usage hint.
            if (FateScreenContentBuilder.ownedTalents(data).isEmpty()) {
                graphics.drawCenteredString(font,
                        Component.translatable("screen.fatepath.talent_empty"),
                        width / 2, 32, 0xFF888888);
            } else {
                graphics.drawCenteredString(font,
                        Component.translatable("screen.fatepath.talent_hint"),
                        width / 2, 32, 0xFFAAAAAA);
            }
        }

        // The legend is hidden while the detail panel is open.
        if (page == FateScreenPage.SKILL && detailTalentId == null) {
            FateBuildPathLegend.render(graphics, font, width, height, mouseX, mouseY,
                    skillCategory, visibleTalents, visibleSkills);
        }

        if (detailTalentId != null) {
            if (slotPickSpellId != null) {
                renderSlotPicker(graphics, partialTick);
            } else {
                FateDetailPanel.renderDetail(graphics, font, width, height, detailTalentId, data);
            }
        }
    }

    /**
     * Only the two node widget types have hover tooltips; any other pan node widget is skipped.
     */
    private void renderHoveredNodeTooltips(GuiGraphics graphics, int mouseX, int mouseY) {
        for (FateScreenPanZoom.PanNode node : panNodes) {
            if (node.widget() instanceof FateNodeWidget n) {
                n.renderHoverTooltip(graphics, mouseX, mouseY);
            } else if (node.widget() instanceof SkillNodeWidget n) {
                n.renderHoverTooltip(graphics, mouseX, mouseY);
            }
        }
    }

    private void renderSlotPicker(GuiGraphics graphics, float partialTick) {
        int l = FateDetailPanel.panelLeft(width);
        int t = FateDetailPanel.panelTop(height);
        graphics.drawCenteredString(font,
                Component.translatable("screen.fatepath.skill_bar.pick_slot_title"),
                l + 84, t + 10, 0xFFFFFFFF);
        SkillBarEntry.displayName(slotPickSpellId).ifPresent(name ->
                graphics.drawCenteredString(font, name, l + 84, t + 24, 0xFFCCAA66));
        graphics.drawCenteredString(font,
                Component.translatable("screen.fatepath.skill_bar.pick_slot_hint"),
                l + 84, t + 38, 0xFFAAAAAA);
        PlayerSkillBarData bar = minecraft.player.getData(SkillBarAttachments.SKILL_BAR_DATA);
        int gridW = SkillBarLayout.gridWidth(5);
        int ox = l + (168 - gridW) / 2;
        int oy = t + 52;
        int[] pos = new int[2];
        // Seven slots are placed with the grid arguments 5 and 5; hitSlot uses the same origin and
        // arguments, so clicks map to the slots drawn here.
        for (int i = 0; i < 7; i++) {
            SkillBarLayout.slotPosition(ox, oy, i, 5, 5, pos);
            renderSlot(graphics, pos[0], pos[1], i, bar.getSlot(i), partialTick);
        }
    }

    private void renderSlot(GuiGraphics graphics, int x, int y, int index, @Nullable ResourceLocation equippedId, float partialTick) {
        SkillBarEntryClient.renderEquippedSlot(graphics, font, minecraft.player, x, y, index, equippedId, partialTick);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // While the panel is open, any click inside it is consumed, so nodes underneath never
        // receive it.
        if (detailTalentId != null && FateDetailPanel.contains(width, height, mouseX, mouseY)) {
            // A left click on a slot sends the equip request and goes back to the detail view; the
            // new bar contents arrive from the server.
            if (slotPickSpellId != null && button == 0) {
                int slot = hitSlot(mouseX, mouseY);
                if (slot >= 0) {
                    SkillBarClientRequests.requestEquip(slot, slotPickSpellId);
                    closeSlotPicker();
                    return true;
                }
            }
            // Only buttons receive panel clicks; a click on empty panel space still returns true.
            for (GuiEventListener listener : this.children()) {
                if (listener instanceof Button btn && btn.mouseClicked(mouseX, mouseY, button)) {
                    return true;
                }
            }
            return true;
        }
        // Outside the panel, widgets get the click first and panZoom gets it only if none used it,
        // for example to start a drag.
        if (super.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        return panZoom.onMouseClickedWithOffset(mouseX, mouseY, 0, 0, button, panNodes);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (detailTalentId != null && FateDetailPanel.contains(width, height, mouseX, mouseY)) {
            return true;
        }
        // Each drag step moves the view, so the nodes are laid out again at once.
        if (panZoom.onMouseDragged(mouseX, mouseY, button)) {
            panZoom.layoutNodes(width, height, panNodes);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (detailTalentId != null && FateDetailPanel.contains(width, height, mouseX, mouseY)) {
            return true;
        }
        // Scrolling over the panel never zooms the constellation behind it.
        if (panZoom.onMouseScrolled(mouseX, mouseY, scrollY, width, height, panNodes)) {
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Release is always forwarded, so a drag ends even when the button is released over the
        // panel.
        panZoom.onMouseReleased(button);
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public void mouseMoved(double mouseX, double mouseY) {
        super.mouseMoved(mouseX, mouseY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // The inventory key steps back from the picker or the detail view; with neither open it
        // falls through to the default key handling.
        if (minecraft != null && minecraft.options.keyInventory.matches(keyCode, scanCode)) {
            if (slotPickSpellId != null) {
                closeSlotPicker();
                return true;
            }
            if (detailTalentId != null) {
                closeDetail();
                return true;
            }
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void onClose() {
        if (slotPickSpellId != null) {
            closeSlotPicker();
            return;
        }
        if (detailTalentId != null) {
            closeDetail();
            return;
        }
        super.onClose();
    }

    /**
     * Returns -1 when no picker is open, otherwise the slot index SkillBarLayout finds at the
     * mouse, using the same origin as renderSlotPicker.
     */
    private int hitSlot(double mouseX, double mouseY) {
        if (slotPickSpellId == null) {
            return -1;
        }
        int l = FateDetailPanel.panelLeft(width);
        int t = FateDetailPanel.panelTop(height);
        int gridW = SkillBarLayout.gridWidth(5);
        int ox = l + (168 - gridW) / 2;
        int oy = t + 52;
        return SkillBarLayout.hitSlot(ox, oy, mouseX, mouseY, 5, 5);
    }

    /**
     * True only when the node's rectangle lies wholly outside the screen; for example x = -30 with
     * width 20 ends at -10 and is skipped, while a partly visible node is drawn.
     */
    private boolean isOffScreen(FateLabeledNodeWidget node) {
        double x = node.getX();
        double y = node.getY();
        int w = node.getWidth();
        int h = node.getHeight();
        return x + w < 0 || x > width || y + h < 0 || y > height;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
