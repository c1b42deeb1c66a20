/*
 * Shows a scrollable, searchable checklist of biome ids and hands the chosen subset to a callback.
 * The constructor sorts the available ids and seeds the selection, then the widget-building method
 * creates the search box, the toggle-all button and the Done and Cancel buttons. Typing in the
 * search box rebuilds filteredBiomes through refreshFilter, and rendering, clicking and scrolling
 * all index into that list from scrollOffset. Every change to selectedBiomes is followed by
 * updateSelectionControls, which keeps the Done button and the toggle-all label in step with the
 * selection.
 */
package com.lanlevio.polyrift.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class PolyRiftSelectionScreen extends Screen {

	/**
	 * Each row is 20 pixels tall; rendering, click hit-testing and the scroll limit all divide by
	 * this value, so changing it moves all three together.
	 */
	private static final int BIOME_ROW_HEIGHT = 20;
	private static final int SIDE_MARGIN = 20;
	private static final int MAX_LIST_WIDTH = 460;

	private static final int SECTION_HEADER_Y = 28;
	private static final int SEARCH_Y = 42;
	private static final int SELECT_ALL_Y = 66;
	private static final int LIST_TOP_Y = 90;
	private static final int BOTTOM_MARGIN = 45;

	private final Screen parent;
	private final Consumer<List<ResourceLocation>> doneCallback;

	/**
	 * Sorted copy of the constructor argument, so later changes to the caller's list don't reach
	 * this screen.
	 */
	private final List<ResourceLocation> availableBiomes;
	/**
	 * Holds no duplicates, because the constructor and clickBiomeRow only add an id that is not
	 * already present; its order is the order in which ids were picked.
	 */
	private final List<ResourceLocation> selectedBiomes = new ArrayList<>();
	/**
	 * The subset of availableBiomes that matches the current query, kept in sorted order; row
	 * positions on screen are indexes into this list.
	 */
	private final List<ResourceLocation> filteredBiomes = new ArrayList<>();

	private EditBox searchBox;
	private Button selectAllButton;
	private Button doneButton;
	private Button cancelButton;

	/**
	 * Index in filteredBiomes of the top visible row; it is reset to 0 whenever the filter changes
	 * so that it can't point past a shorter list.
	 */
	private int scrollOffset = 0;

	public PolyRiftSelectionScreen(
			Screen parent,
			List<ResourceLocation> availableBiomes,
			List<ResourceLocation> initiallySelectedBiomes,
			Consumer<List<ResourceLocation>> doneCallback
	) {
		super(Component.m_237113_("PolyRift"));
		this.parent = parent;
		this.doneCallback = doneCallback;

		// Sorting by the full id, ignoring case, gives both the display order and the order that
		// filteredBiomes inherits.
		this.availableBiomes = new ArrayList<>(availableBiomes);
		this.availableBiomes.sort((a, b) -> a.toString().compareToIgnoreCase(b.toString()));

		for (ResourceLocation biomeId : initiallySelectedBiomes) {
			// Initial selections that are not offered or that repeat are dropped, so the selection
			// can only ever hold available ids.
			if (this.availableBiomes.contains(biomeId) && !selectedBiomes.contains(biomeId)) {
				selectedBiomes.add(biomeId);
			}
		}

		filteredBiomes.addAll(this.availableBiomes);
	}

	@Override
	protected void m_7856_() {
		// The old box's text is read before it is replaced, so the first build starts with an
		// empty query.
		String previousQuery = this.searchBox == null ? "" : this.searchBox.m_94155_();
		this.searchBox = new EditBox(
				this.f_96547_,
				listX(),
				SEARCH_Y,
				listWidth(),
				20,
				Component.m_237113_("Search biomes")
		);
		this.searchBox.m_257771_(Component.m_237113_("Search biomes..."));
		// A re-init, such as a resize, keeps the query that filteredBiomes was built from.
		this.searchBox.m_94144_(previousQuery);
		// Every text change re-runs the filter, which also scrolls back to the top.
		this.searchBox.m_94151_(ignored -> refreshFilter());
		this.m_142416_(this.searchBox);

		this.selectAllButton = Button.m_253074_(
						Component.m_237119_(),
						button -> toggleAllBiomes()
				)
				.m_252987_(listX(), SELECT_ALL_Y, listWidth(), 20)
				.m_253136_();

		this.m_142416_(this.selectAllButton);

		this.doneButton = Button.m_253074_(
						Component.m_237113_("Done"),
						button -> onDone()
				)
				.m_252987_(this.f_96543_ / 2 - 105, this.f_96544_ - 30, 100, 20)
				.m_253136_();

		this.m_142416_(this.doneButton);

		this.cancelButton = Button.m_253074_(
						Component.m_237113_("Cancel"),
						button -> m_7379_()
				)
				.m_252987_(this.f_96543_ / 2 + 5, this.f_96544_ - 30, 100, 20)
				.m_253136_();

		this.m_142416_(this.cancelButton);

		// Needed once the buttons exist, because the Done button and the toggle-all label are only
		// set from the selection here and after each change.
		updateSelectionControls();
	}

	private void refreshFilter() {
		// Trimming and lower-casing with Locale.ROOT makes " Forest" match an id containing
		// "forest" whatever the system locale.
		String query = this.searchBox.m_94155_().trim().toLowerCase(Locale.ROOT);

		this.filteredBiomes.clear();

		if (query.isEmpty()) {
			this.filteredBiomes.addAll(this.availableBiomes);
		} else {
			for (ResourceLocation biomeId : this.availableBiomes) {
				String fullId = biomeId.toString().toLowerCase(Locale.ROOT);
				String path = biomeId.m_135815_().toLowerCase(Locale.ROOT);

				// Matching against the m_135815_() text as well as the full id lets a query match
				// the part after the namespace separator too.
				if (fullId.contains(query) || path.contains(query)) {
					this.filteredBiomes.add(biomeId);
				}
			}
		}

		this.scrollOffset = 0;
	}

	/**
	 * Works on all availableBiomes and not just the filtered rows, so the search text doesn't
	 * limit what Select All picks.
	 */
	private void toggleAllBiomes() {
		if (allBiomesSelected()) {
			selectedBiomes.clear();
		} else {
			selectedBiomes.clear();
			selectedBiomes.addAll(availableBiomes);
		}

		updateSelectionControls();
	}

	private boolean allBiomesSelected() {
		// With no available biomes this returns false, so the button keeps showing "Select All"
		// and pressing it selects nothing.
		return !availableBiomes.isEmpty()
				&& selectedBiomes.size() == availableBiomes.size()
				&& selectedBiomes.containsAll(availableBiomes);
	}

	private void updateSelectionControls() {
		updateDoneButtonState();
		updateSelectAllButtonState();
	}

	private void updateSelectAllButtonState() {
		// Skips the label update if the button has not been built yet.
		if (selectAllButton == null) {
			return;
		}

		if (allBiomesSelected()) {
			selectAllButton.m_93666_(Component.m_237113_("Deselect All"));
		} else {
			selectAllButton.m_93666_(Component.m_237113_("Select All"));
		}
	}

	@Override
	public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		// The background is drawn first and the superclass last, so the widgets appear above the
		// header and the list.
		this.m_280273_(graphics);

		graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 12, 0xFFFFFF);

		graphics.m_280614_(
				this.f_96547_,
				Component.m_237113_(
						"Selected Biomes: "
								+ selectedBiomes.size()
								+ " / "
								+ availableBiomes.size()
				),
				listX(),
				SECTION_HEADER_Y,
				0xFFFFFF,
				false
		);

		renderBiomeList(graphics, mouseX, mouseY);

		super.m_88315_(graphics, mouseX, mouseY, partialTick);
	}

	private void renderBiomeList(GuiGraphics graphics, int mouseX, int mouseY) {
		int startX = listX();
		int startY = LIST_TOP_Y;
		int panelWidth = listWidth();
		int bottomY = contentBottomY();

		// Worked example: if f_96544_ is 240, the list runs from y 90 to 195, and (195 - 90) / 20
		// gives 5 rows; at least one row is always drawn.
		int visibleRows = Math.max(1, (bottomY - startY) / BIOME_ROW_HEIGHT);

		for (int row = 0; row < visibleRows; row++) {
			int biomeIndex = scrollOffset + row;

			if (biomeIndex >= filteredBiomes.size()) {
				break;
			}

			ResourceLocation biomeId = filteredBiomes.get(biomeIndex);
			boolean selected = selectedBiomes.contains(biomeId);

			int y = startY + row * BIOME_ROW_HEIGHT;
			boolean hovered =
					mouseX >= startX
							&& mouseX < startX + panelWidth
							&& mouseY >= y
							&& mouseY < y + BIOME_ROW_HEIGHT;

			int background = hovered ? 0xFF505050 : 0xFF282828;

			// The fill stops one pixel short of the next row, which leaves a thin line between
			// rows.
			graphics.m_280509_(
					startX,
					y,
					startX + panelWidth,
					y + BIOME_ROW_HEIGHT - 1,
					background
			);

			String prefix = selected ? "[X] " : "[ ] ";
			String name = prettyBiomeName(biomeId);

			graphics.m_280614_(
					this.f_96547_,
					Component.m_237113_(prefix + name),
					startX + 5,
					y + 3,
					0xFFFFFF,
					false
			);

			// The raw id is drawn in grey on a second line at y + 11, indented past the checkbox
			// prefix.
			graphics.m_280614_(
					this.f_96547_,
					Component.m_237113_(biomeId.toString()),
					startX + 29,
					y + 11,
					0xA0A0A0,
					false
			);
		}
	}

	@Override
	public boolean m_6375_(double mouseX, double mouseY, int button) {
		// Only button 0 toggles rows; any other button, or a click outside the rows, goes to the
		// normal widget handling.
		if (button == 0 && clickBiomeRow(mouseX, mouseY)) {
			return true;
		}

		return super.m_6375_(mouseX, mouseY, button);
	}

	private boolean clickBiomeRow(double mouseX, double mouseY) {
		int startX = listX();
		int startY = LIST_TOP_Y;
		int panelWidth = listWidth();
		int bottomY = contentBottomY();

		if (
				mouseX < startX
						|| mouseX >= startX + panelWidth
						|| mouseY < startY
						|| mouseY >= bottomY
		) {
			return false;
		}

		// Worked example: with scrollOffset 3, a click at mouseY 135 gives row (135 - 90) / 20 =
		// 2, which toggles filteredBiomes index 5.
		int row = (int) ((mouseY - startY) / BIOME_ROW_HEIGHT);
		int biomeIndex = scrollOffset + row;

		if (biomeIndex < 0 || biomeIndex >= filteredBiomes.size()) {
			return false;
		}

		ResourceLocation biomeId = filteredBiomes.get(biomeIndex);

		if (selectedBiomes.contains(biomeId)) {
			selectedBiomes.remove(biomeId);
		} else {
			selectedBiomes.add(biomeId);
		}

		updateSelectionControls();

		return true;
	}

	@Override
	public boolean m_6050_(double mouseX, double mouseY, double delta) {
		int visibleRows = Math.max(1, (contentBottomY() - LIST_TOP_Y) / BIOME_ROW_HEIGHT);
		// Worked example: 50 filtered biomes with 5 visible rows allow offsets 0 to 45; a list
		// shorter than the view can't scroll.
		int maximumScroll = Math.max(0, filteredBiomes.size() - visibleRows);

		// Each wheel event moves exactly one row whatever the size of delta; negative values
		// scroll down. The event is always reported as handled.
		if (delta < 0) {
			scrollOffset = Math.min(maximumScroll, scrollOffset + 1);
		} else if (delta > 0) {
			scrollOffset = Math.max(0, scrollOffset - 1);
		}

		return true;
	}

	private void updateDoneButtonState() {
		if (doneButton != null) {
			// Disabled while nothing is selected, so the screen can't be confirmed with an empty
			// list.
			doneButton.f_93623_ = !selectedBiomes.isEmpty();
		}
	}

	private void onDone() {
		if (selectedBiomes.isEmpty()) {
			return;
		}

		// The callback gets an unmodifiable copy, so later changes to selectedBiomes can't reach
		// it; it runs before the parent screen is shown again.
		doneCallback.accept(List.copyOf(selectedBiomes));

		Minecraft.m_91087_().m_91152_(parent);
	}

	@Override
	public void m_7379_() {
		// Cancel and closing the screen both return to the parent without calling the callback, so
		// the selection is discarded.
		Minecraft.m_91087_().m_91152_(parent);
	}

	private int listWidth() {
		// Worked example: when f_96543_ is 320, the width is min(460, 280) = 280 and listX is 20;
		// at 1000 the width is capped at 460 and listX is 270. The width never falls below 110.
		return Math.max(110, Math.min(MAX_LIST_WIDTH, this.f_96543_ - SIDE_MARGIN * 2));
	}

	private int listX() {
		return (this.f_96543_ - listWidth()) / 2;
	}

	private int contentBottomY() {
		return this.f_96544_ - BOTTOM_MARGIN;
	}

	private static String prettyBiomeName(ResourceLocation biomeId) {
		// Worked example: an m_135815_() value of "dark_forest" becomes "Dark Forest". The isEmpty
		// check skips the empty pieces left by doubled or leading underscores, and the rest of
		// each word keeps its original case.
		String[] words = biomeId.m_135815_().split("_");

		StringBuilder result = new StringBuilder();

		for (String word : words) {
			if (word.isEmpty()) {
				continue;
			}

			if (result.length() > 0) {
				result.append(' ');
			}

			result.append(Character.toUpperCase(word.charAt(0)));

			if (word.length() > 1) {
				result.append(word.substring(1));
			}
		}

		return result.toString();
	}
}
