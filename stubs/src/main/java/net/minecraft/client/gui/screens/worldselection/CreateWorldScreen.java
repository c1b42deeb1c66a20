// Stand-in for Minecraft's CreateWorldScreen: three tabs (Game, World, More) whose widgets are
// children only while their tab is shown, "Create New World" and "Cancel" at the bottom, and the
// WorldCreationUiState they edit. "Create New World" starts the integrated server.
package net.minecraft.client.gui.screens.worldselection;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import standin.host.StandInHost;
import standin.host.StandInServer;

public class CreateWorldScreen extends Screen {
    private static final String[] TABS = {"createWorld.tab.game.title", "createWorld.tab.world.title", "createWorld.tab.more.title"};

    private final Screen parent;
    private final WorldCreationUiState uiState;
    private final List<AbstractWidget> tabWidgets = new ArrayList<>();
    private int tab;
    private Button worldTypeButton;

    private CreateWorldScreen(final Screen parent, final WorldCreationUiState uiState) {
        super(Component.translatable("selectWorld.create"));
        this.parent = parent;
        this.uiState = uiState;
        uiState.m_267755_(state -> {
            if (this.worldTypeButton != null) {
                this.worldTypeButton.m_93666_(worldTypeMessage());
            }
        });
    }

    /** Opens the screen for a new world over the host's worldgen registries. */
    public static void openFresh(final Minecraft minecraft, final Screen parent) {
        minecraft.m_91152_(new CreateWorldScreen(parent, new WorldCreationUiState(StandInHost.current().registries)));
    }

    public WorldCreationUiState m_267748_() {
        return this.uiState;
    }

    @Override
    protected void m_7856_() {
        final int center = this.f_96543_ / 2;
        for (int i = 0; i < TABS.length; i++) {
            final int index = i;
            m_142416_(Button.m_253074_(Component.translatable(TABS[i]), button -> showTab(index))
                    .m_252987_(center - 120 + i * 80, 0, 80, 20).m_253136_());
        }
        m_142416_(Button.m_253074_(Component.translatable("selectWorld.create"), button -> createNewWorld())
                .m_252987_(center - 155, this.f_96544_ - 28, 150, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.translatable("gui.cancel"), button -> m_7379_())
                .m_252987_(center + 5, this.f_96544_ - 28, 150, 20).m_253136_());
        showTab(this.tab);
    }

    private void showTab(final int index) {
        this.tabWidgets.forEach(this::removeWidget);
        this.tabWidgets.clear();
        this.worldTypeButton = null;
        this.tab = index;
        final int center = this.f_96543_ / 2;
        // The Game tab holds only Allow Cheats here; Minecraft's also has the world name, game
        // mode and difficulty.
        if (index == 0) {
            tabWidget(toggle("selectWorld.allowCommands", true, this.uiState.allowCheats(), this.uiState::setAllowCheats,
                    center - 105, 100, 210));
        } else if (index == 1) {
            // The World tab here lacks Minecraft's Customize button and Generate Structures
            // switch.
            this.worldTypeButton = tabWidget(Button.m_253074_(worldTypeMessage(), button -> cycleWorldType())
                    .m_252987_(center - 155, 34, 150, 20).m_253136_());
            tabWidget(new StringWidget(center - 155, 60, 310, 12, Component.translatable("selectWorld.enterSeed")));
            final EditBox seed = new EditBox(this.f_96547_, center - 155, 72, 310, 20, Component.translatable("selectWorld.enterSeed"));
            seed.m_94144_(this.uiState.seedText());
            seed.m_257771_(Component.translatable("selectWorld.seedInfo"));
            seed.m_94151_(this.uiState::setSeed);
            tabWidget(seed);
            tabWidget(new StringWidget(center - 155, 128, 150, 20, Component.translatable("selectWorld.bonusItems")));
            tabWidget(toggle("selectWorld.bonusItems", false, this.uiState.bonusChest(), this.uiState::setBonusChest,
                    center + 5, 128, 150));
        } else {
            // A Data Packs button that does nothing; Minecraft's More tab opens the pack selection
            // screen from it and also has Game Rules and Experiments.
            tabWidget(Button.m_253074_(Component.translatable("selectWorld.dataPacks"), button -> { })
                    .m_252987_(center - 105, 82, 210, 20).m_253136_());
        }
    }

    private <T extends AbstractWidget> T tabWidget(final T widget) {
        this.tabWidgets.add(widget);
        return m_142416_(widget);
    }

    /** An ON/OFF switch, captioned "Caption: OFF" or showing its value alone. */
    private Button toggle(final String caption, final boolean captioned, final boolean initial,
                          final Consumer<Boolean> setter, final int x, final int y, final int width) {
        final boolean[] value = {initial};
        return Button.m_253074_(onOff(caption, captioned, initial), button -> {
            value[0] = !value[0];
            button.m_93666_(onOff(caption, captioned, value[0]));
            setter.accept(value[0]);
        }).m_252987_(x, y, width, 20).m_253136_();
    }

    private static Component onOff(final String caption, final boolean captioned, final boolean on) {
        final Component value = Component.translatable(on ? "options.on" : "options.off");
        return captioned ? Component.translatable("options.generic_value", Component.translatable(caption), value) : value;
    }

    private Component worldTypeMessage() {
        return Component.translatable("options.generic_value", Component.translatable("selectWorld.mapType"),
                this.uiState.m_267828_().describePreset());
    }

    private void cycleWorldType() {
        final List<WorldCreationUiState.WorldTypeEntry> types = this.uiState.worldTypes();
        this.uiState.setWorldType(types.get((types.indexOf(this.uiState.m_267828_()) + 1) % types.size()));
    }

    private void createNewWorld() {
        final WorldCreationContext settings = this.uiState.m_267573_();
        // Starts the host's server directly, where Minecraft instead creates a save folder and
        // loads the world through its own loading screens.
        StandInServer.start(settings.m_246480_(), settings.f_243796_(), this.uiState.seed());
        this.minecraft.m_91152_(null);
    }

    @Override
    public void m_7379_() {
        this.minecraft.m_91152_(this.parent);
    }
}
