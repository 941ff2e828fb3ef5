/*
 * Draws the quest window on a Stage: one card per zero-based slot, a level line and exp bar at the
 * bottom, an optional quest-log panel, and one overlay at a time above everything. The public
 * methods called from Quests only record intent in selectedSlot, pageKinds and overlayOpen and
 * then post controller steps. After construction, only the QuestFrameView methods that those steps
 * call add or remove sprites. pageKinds pairs each posted level page with the kind it shows, and
 * overlayOpen makes a second overlay request post a dismiss first.
 */
package unnamed;

import ani.PaintContext;
import ani.Sprite;
import ani.Stage;

import base.IGroupChat;
import base.extension.quests.Level;
import base.extension.quests.Quest;
import base.extension.quests.QuestSession;
import base.extension.quests.Quests;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The quest window: a card per slot, the exp bar and level at the bottom, and overlays for a
 * quest's detail and the level pages. Changes from the session and the window's own actions run
 * as steps of its {@link QuestFrameController}, so the event queue's gate applies to them.
 */
public class NotificationStyler extends Frame implements QuestFrameView {

	/**
	 * WIDTH and HEIGHT size the stage, the overlay cover and the log box, and set the width the
	 * cards are laid out in.
	 */
	private static final int WIDTH = 845, HEIGHT = 570;
	/**
	 * Card rows are placed CARD_HEIGHT + 6 apart, so with 70 each row starts 76 below the one
	 * before.
	 */
	private static final int CARD_HEIGHT = 70;
	private static final Color BLUE = new Color(46, 96, 213);

	/** Runs the Runnable a button or card holds as its click function. */
	private static final MouseAdapter CLICK = new MouseAdapter() {
		@Override
		public void mousePressed(MouseEvent e) {
			// The event source is cast to Sprite, so this listener may only be set on sprites; a
			// click function that is not a Runnable is ignored.
			Object function = ((Sprite) e.getSource()).getClickFunction();
			if (function instanceof Runnable) {
				((Runnable) function).run();
			}
		}
	};

	private final Quests quests;
	private final QuestFrameController controller;
	private final Stage stage;
	/**
	 * Keyed by zero-based slot, while selectSlot and showPage take one-based numbers and subtract
	 * one.
	 */
	private final Map<Short, QuestCard> cards = new ConcurrentHashMap<Short, QuestCard>();
	private final QuestProgressBar expBar = new QuestProgressBar("expBar");
	private final TextSprite levelText = new TextSprite("levelText", 14, true, Color.BLACK);
	/**
	 * overlay and logPanel keep the exact sprites they added, so closeOverlay and closeLog remove
	 * those sprites and nothing else.
	 */
	private final List<Sprite> overlay = new CopyOnWriteArrayList<Sprite>();
	private final List<Sprite> logPanel = new CopyOnWriteArrayList<Sprite>();
	/** What the next showLevel step shows: "levels", "level" or "reward". */
	private final Queue<String> pageKinds = new ConcurrentLinkedQueue<String>();
	/**
	 * Zero-based slot of the highlighted card, or null when nothing is selected; selectSlot sets
	 * it before any step runs.
	 */
	private volatile Short selectedSlot;
	/**
	 * True from the moment an overlay is requested until a close button runs, so openingOverlay
	 * knows when to post a dismiss before a new overlay.
	 */
	private volatile boolean overlayOpen;
	/**
	 * Makes refresh post the controller's ready step only on its first call.
	 */
	private boolean readyPosted;
	/**
	 * level and exp hold the last values from the session; showExp and showLevel read them.
	 */
	private volatile Level level;
	private volatile int exp;

	public NotificationStyler(IGroupChat chat, Quests quests, EventQueue queue) {
		super("Quests");
		this.quests = quests;
		// The controller gets this frame as its view, and steps check isReady when they are built,
		// so steps posted before the frame is displayable are marked done at once.
		this.controller = new QuestFrameController(this, queue);
		stage = new Stage(chat.getGroupChat());
		stage.setPreferredSize(new Dimension(WIDTH, HEIGHT));
		add(stage);

		TextSprite header = new TextSprite("header", 22, true, Color.BLACK);
		header.setText("Deine Quests");
		header.setBounds(15, 12, 500, 30);
		stage.addSprite(header);

		levelText.setBounds(15, 465, 600, 22);
		stage.addSprite(levelText);

		// The bar gets its own AnimationContext so showExp can queue or replace its animations.
		expBar.ctx = new AnimationContext(expBar);
		expBar.setBarWidth(310);
		expBar.setCurrentValue(0);
		expBar.setGradientColor(new Color(0xFCD021));
		expBar.setBounds(15, 490, 560, 30);
		stage.addSprite(expBar);

		// Stufen only posts a level-list step through showLevels; Quest-Log only asks Quests for
		// the log, and the panel itself is built in qlogChanged.
		stage.addSprite(button("Stufen", 600, 488, 10, new Runnable() {
			@Override
			public void run() {
				showLevels();
			}
		}));
		stage.addSprite(button("Quest-Log", 690, 488, 10, new Runnable() {
			@Override
			public void run() {
				NotificationStyler.this.quests.requestQuestLog();
			}
		}));

		// Closing the window goes through the overridden dispose, so the queue's counter is
		// lowered here as well.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});
	}

	/**
	 * However the window goes (its close box, Quests' disable, enable or reset), the queue's
	 * counter goes down to Table through the queue, as the steps set it, so nothing waits for it.
	 */
	@Override
	public void dispose() {
		// After super.dispose the frame is no longer displayable, so isReady is false and every
		// step built from then on is marked done.
		super.dispose();
		QuestFrameController.getQueue(controller).setCount(QuestFrameController.Panel.Table.ordinal());
	}

	/**
	 * The controller is the observer, so session callbacks become queued steps instead of direct
	 * calls on this view.
	 */
	public QuestSession.IQuestDataObserver getSessionObserver() {
		return controller;
	}

	/**
	 * Fills a card from a quest; without a quest the card shows its "new quests" text.
	 */
	public static void fillCard(QuestCard card, Quest quest) {
		boolean empty = quest == null;
		card.setTitle(empty ? null : quest.getTitle());
		card.setDescription(empty ? null : quest.getSummary());
		card.setProgress(empty ? 0 : quest.getExp());
		// Completeness is a percentage: 100 or more marks the card completed, and the badge gets
		// it as a fraction, for example 45 gives 0.45.
		card.setCompleted(!empty && quest.getCompleteness() >= 100);
		card.setBadgeValue(empty ? 0 : quest.getCompleteness() / 100f);
		// the card's opacity shows the "new" mark of an unseen quest
		card.setOpacity(empty || quest.isSeen() ? 0f : 1f);
		// An empty slot hides its stars, badge and button, leaving only the card's own text.
		card.setShowStars(!empty);
		card.setShowBadge(!empty);
		card.setShowButton(!empty);
	}

	// called by Quests

	/** Queues a refresh behind the steps already posted. */
	public void update() {
		controller.refresh();
	}

	/** Shows the quest of slot n-1 in detail. */
	public void showPage(int n) {
		// n is one-based, so showPage(1) opens slot 0.
		selectSlot((short) n, true);
	}

	/** Shows the page of a level. */
	public void showPage(Level level) {
		showLevelPage("level", level);
	}

	public void showLevels() {
		// The current level may be null; showLevel tests for the "levels" kind before it tests for
		// a null page, so the list is still shown, just with no level marked.
		showLevelPage("levels", level);
	}

	public void showReward(Level level) {
		showLevelPage("reward", level);
	}

	public Short getSelectedSlot() {
		return selectedSlot;
	}

	/**
	 * Selects the card of slot n-1 and, with detail, opens its quest. An empty slot is only
	 * selected.
	 */
	public void selectSlot(short n, boolean detail) {
		// n of 0 gives slot -1, which has no card, so the call returns without effect.
		short slot = (short) (n - 1);
		QuestCard card = cards.get(slot);
		if (card == null) {
			return;
		}
		selectedSlot = slot;
		// Detail needs a quest in the session's map at this slot; otherwise the card is only
		// highlighted. The dismiss, select and detail steps are posted in this order.
		if (detail && quests.getSession().getQuestMap().get(slot) != null) {
			openingOverlay();
			controller.selectSlot(slot);
			controller.showDetail(card);
		} else {
			controller.showCard(card);
		}
	}

	private void showLevelPage(String kind, Level page) {
		// The view's showLevel takes one kind off this queue per call, so a kind is queued for
		// every step posted here, before the step.
		pageKinds.add(kind);
		openingOverlay();
		controller.showLevel(page);
	}

	/** Closes an open overlay first, so its close restores the panel from before it. */
	private void openingOverlay() {
		// An overlay that is already open gets a dismiss posted ahead of the new one.
		if (overlayOpen) {
			controller.dismiss();
		}
		overlayOpen = true;
	}

	// the view, run by the controller's steps (and by Quests on a new window)

	@Override
	public boolean isReady() {
		// isDisplayable is false before the frame is made displayable and after dispose, and
		// Step's constructor marks steps done in both cases.
		return isDisplayable();
	}

	@Override
	public void refresh() {
		// Lays out the cards and repaints; the first call also posts the ready step, and
		// readyPosted stops later calls from posting it again.
		layoutCards();
		stage.repaint();
		if (!readyPosted) {
			readyPosted = true;
			controller.ready();
		}
	}

	@Override
	public void expChanged(int exp, int change) {
		this.exp = exp;
		// Only this path animates the bar; initialLevel and levelIncreased jump straight to the
		// value.
		showExp(true);
	}

	@Override
	public void initialLevel(Level level) {
		this.level = level;
		showExp(false);
	}

	@Override
	public void levelIncreased(Level oldLevel, Level newLevel) {
		this.level = newLevel;
		showExp(false);
		// The level-up message is itself an overlay, so the flag is set here and a later overlay
		// request dismisses it first.
		overlayOpen = true;
		showOverlay(new String[] { "Gl\u00fcckwunsch! Du hast Stufe " + newLevel.getNr() + " erreicht: " + newLevel.getTitle(), "",
				text(newLevel.getDescription()) }, dismissAction());
	}

	private void showExp(boolean animate) {
		Level current = level;
		levelText.setText(current == null ? "" : "Stufe " + current.getNr() + ": " + text(current.getTitle()));
		// Progress is exp over the level's exp, for example 150 of 300 gives 0.5; with no level or
		// a level exp of 0 or less it is 0, and the animations cap it at 1.
		float progress = current == null || current.getExp() <= 0 ? 0 : (float) exp / current.getExp();
		// Without a level the bar has no maximum and its label shows the raw points, for example
		// "150 Punkte".
		expBar.setMaxValue(current == null ? null : current.getExp());
		expBar.setLabel(current == null ? exp + " Punkte" : null);
		// Animated changes add two animations of length 800 to the context; the other path
		// replaces the progress animation and sets the value directly.
		if (animate) {
			expBar.ctx.add(new PropertyAnimation(QuestProgressBar.PROGRESS_PROPERTY, Math.min(progress, 1f), 800));
			expBar.ctx.add(new PropertyAnimation(QuestProgressBar.CURRENT_VALUE_PROPERTY, exp, 800));
		} else {
			expBar.ctx.replace(new PropertyAnimation(QuestProgressBar.PROGRESS_PROPERTY, Math.min(progress, 1f)));
			expBar.setCurrentValue(exp);
		}
		stage.repaint();
	}

	@Override
	public void initSlot(int slot, Quest quest) {
		// cardFor makes the card on the first use of a slot, so initSlot also grows the grid.
		fillCard(cardFor(slot), quest);
		stage.repaint();
	}

	@Override
	public void changedSlot(int slot, Quest before, Quest after) {
		QuestCard card = cardFor(slot);
		// The card fades to alpha 0, is refilled with the new quest, then fades back to 255, so
		// its content changes while it is invisible.
		AnimationSequence seq = new AnimationSequence();
		seq.add(new PropertyAnimation(Property.ALPHA, 0, 200));
		seq.add(new FillCardAction(this, card, after));
		seq.add(new PropertyAnimation(Property.ALPHA, 255, 200));
		card.ctx.add(seq.build());
	}

	@Override
	public void changedSeenState() {
		// Counts unseen, non-null quests in the session; 2 unseen gives the title "Quests (2
		// neu)".
		int unseen = 0;
		for (Quest q : quests.getSession().getQuestMap().values()) {
			if (q != null && !q.isSeen()) {
				unseen++;
			}
		}
		setTitle(unseen > 0 ? "Quests (" + unseen + " neu)" : "Quests");
	}

	/** The card of a slot; a new slot gets a new card and the grid grows. */
	private QuestCard cardFor(int slot) {
		QuestCard card = cards.get((short) slot);
		if (card == null) {
			card = new QuestCard("card" + slot);
			card.ctx = new AnimationContext(card);
			// The click handler needs a one-based number for selectSlot, so it keeps slot + 1.
			final short n = (short) (slot + 1);
			card.setClickFunction(new Runnable() {
				@Override
				public void run() {
					selectSlot(n, true);
				}
			});
			card.setMouseEventListener(CLICK);
			card.setMouseCursor(Sprite.HAND_CURSOR);
			cards.put((short) slot, card);
			stage.addSprite(card);
			// A new card changes the count, and the posted step relays the grid out through
			// setSlotCount and layoutCards.
			controller.setSlotCount(cards.size());
		}
		return card;
	}

	@Override
	public void setSlotCount(int count) {
		layoutCards();
	}

	/** One column of wide cards for up to four slots, two columns for more. */
	private void layoutCards() {
		// Cards are sorted by slot, so gaps in slot numbers leave no holes. With 3 cards there is
		// one column 815 wide; with 5 there are two columns (845 - 30 - 15) / 2 = 400 wide, with
		// card i at x 15 + (i % 2) * 415 and y 55 + (i / 2) * 76.
		int columns = cards.size() > 4 ? 2 : 1;
		int width = (WIDTH - 30 - (columns - 1) * 15) / columns;
		int i = 0;
		for (short slot : new TreeSet<Short>(cards.keySet())) {
			cards.get(slot).setBounds(15 + (i % columns) * (width + 15), 55 + (i / columns) * (CARD_HEIGHT + 6), width, CARD_HEIGHT);
			i++;
		}
		stage.repaint();
	}

	@Override
	public void showCard(QuestCard card) {
		// A null card matches none, so showCard(null) deselects every card.
		for (QuestCard c : cards.values()) {
			c.setSelected(c == card);
		}
		stage.repaint();
	}

	@Override
	public void setSelectedSlot(int slot) {
		// An unknown slot finds no card and deselects them all.
		showCard(cards.get((short) slot));
	}

	@Override
	public void showDetail(QuestCard card) {
		// Finds the card's slot by identity; a card not in the map leaves -1, which has no quest,
		// so the detail closes instead of opening.
		short slot = -1;
		for (Map.Entry<Short, QuestCard> e : cards.entrySet()) {
			if (e.getValue() == card) {
				slot = e.getKey();
			}
		}
		final Quest quest = quests.getSession().getQuestMap().get(slot);
		if (quest == null) {
			closeDetail();
			return;
		}
		final int id = slot;
		if (!quest.isSeen()) {
			// Opening an unseen quest sends its acknowledgement once, when the detail is built.
			quests.sendAcknowledge(id);
		}
		List<Sprite> sprites = new ArrayList<Sprite>();
		CircularProgressBar progress = new CircularProgressBar("detailProgress");
		// z 1002 puts the detail sprites above the cover at 1000 and the white panel at 1001.
		progress.setZIndex(1002);
		progress.setBounds(110, 70, 90, 90);
		progress.ctx = new AnimationContext(progress);
		sprites.add(progress);
		sprites.add(text("detailTitle", 20, true, Color.BLACK, 220, 75, 520, 30, quest.getTitle()));
		sprites.add(text("detailSummary", 14, true, Color.DARK_GRAY, 220, 110, 520, 50, quest.getSummary()));
		sprites.add(text("detailDescription", 13, false, Color.BLACK, 110, 180, 630, 130, quest.getDescription()));
		sprites.add(text("detailSteps", 13, false, Color.DARK_GRAY, 110, 320, 630, 110, quest.getSteps()));
		sprites.add(text("detailExp", 13, true, BLUE, 110, 440, 630, 20, "+" + quest.getExp() + " Punkte"));
		int x = 110;
		// The reward button appears only for a complete quest not yet completed, and x moves past
		// it so the abort button sits to its right.
		if (quest.getCompleteness() >= 100 && !quest.wasCompleted()) {
			TextButtonSprite complete = button("Belohnung abholen", x, 470, 1002, new Runnable() {
				@Override
				public void run() {
					quests.sendComplete(id);
					closeDetail();
				}
			});
			sprites.add(complete);
			x += complete.getPreferredWidth() + 10;
		}
		if (quest.isAbortable()) {
			sprites.add(button("Quest abbrechen", x, 470, 1002, new Runnable() {
				@Override
				public void run() {
					quests.sendAbort(id);
					closeDetail();
				}
			}));
		}
		sprites.add(button("Schlie\u00dfen", 660, 470, 1002, new Runnable() {
			@Override
			public void run() {
				closeDetail();
			}
		}));
		openOverlay(sprites);
		AnimationSequence seq = new AnimationSequence();
		// The ring animates from 0 to completeness / 100, for example 75 gives 0.75, then takes
		// its colour, and at 100 or more is marked completed.
		seq.add(new PropertyAnimation(CircularProgressBar.PROGRESS_PROPERTY, 0, quest.getCompleteness() / 100f, 600));
		seq.add(new ProgressColorAction(this, progress, quest));
		if (quest.getCompleteness() >= 100) {
			seq.add(new CompleteProgressAction(this, progress));
		}
		progress.ctx.add(seq.build());
	}

	@Override
	public void clearSelection() {
		// Clears the selection, deselects every card and removes the overlay; the step running
		// this then restores the saved panel on the queue's counter.
		selectedSlot = null;
		showCard(null);
		closeOverlay();
	}

	@Override
	public void dismiss() {
		closeOverlay();
	}

	@Override
	public void showLevel(Level page) {
		// poll gives null when no kind was queued; with a page that falls through to the
		// single-level branch.
		String kind = pageKinds.poll();
		List<String> lines = new ArrayList<String>();
		if ("levels".equals(kind)) {
			lines.add("Alle Stufen");
			lines.add("");
			if (quests.getSession().getLevelMap() != null) {
				for (Level l : quests.getSession().getLevelMap().values()) {
					// The current level is matched by number, so the page need not be the same
					// object as the map's entry.
					boolean current = page != null && l.getNr() == page.getNr();
					lines.add((current ? "\u25ba " : "   ") + "Stufe " + l.getNr() + ": " + text(l.getTitle()) + " \u2013 "
							+ l.getExp() + " Punkte" + (current ? "   (deine Stufe)" : ""));
				}
			}
		} else if (page == null) {
			lines.add("Noch keine Stufe.");
		} else if ("reward".equals(kind)) {
			lines.add("Deine Belohnung f\u00fcr Stufe " + page.getNr() + ": " + text(page.getTitle()));
			lines.add("");
			lines.add(text(page.getDescription()));
			lines.add(text(page.getType()));
		} else {
			lines.add("Stufe " + page.getNr() + ": " + text(page.getTitle()));
			lines.add("");
			lines.add(text(page.getDescription()));
			// Points still needed are the page's exp minus current exp, floored at 0; 300 and 120
			// give 180.
			lines.add("Noch " + Math.max(page.getExp() - exp, 0) + " Punkte bis zur n\u00e4chsten Stufe.");
		}
		showOverlay(lines.toArray(new String[0]), dismissAction());
	}

	@Override
	public void qlogChanged(List<Quest> before, List<Quest> after) {
		// The old log sprites are removed first, so repeated changes replace the panel instead of
		// stacking it.
		closeLog();
		List<String> lines = new ArrayList<String>();
		lines.add("Erledigte Quests");
		for (Quest q : after == null ? Collections.<Quest>emptyList() : after) {
			lines.add("\u2713 " + q.getTitle() + " (+" + q.getExp() + " Punkte)");
		}
		// The log box sits at z 500, below the overlay cover at 1000, so an open overlay covers
		// the log.
		Box box = new Box(500, new Color(245, 245, 245));
		box.setBounds(0, 300, WIDTH, HEIGHT - 300);
		logPanel.add(box);
		logPanel.add(text("questLog", 13, false, Color.BLACK, 15, 310, WIDTH - 150, HEIGHT - 320, lines.toArray(new String[0])));
		logPanel.add(button("Zur\u00fcck", WIDTH - 110, 310, 501, new Runnable() {
			@Override
			public void run() {
				// Back posts a resetBottom step, and that step's view call closes the log.
				controller.resetBottom();
			}
		}));
		for (Sprite s : logPanel) {
			stage.addSprite(s);
		}
	}

	@Override
	public void resetBottom() {
		closeLog();
	}

	private void closeLog() {
		for (Sprite s : logPanel) {
			stage.removeSprite(s);
		}
		logPanel.clear();
	}

	/**
	 * overlayOpen is cleared before the dismiss is posted, so the next overlay request does not
	 * post a second dismiss.
	 */
	private Runnable dismissAction() {
		return new Runnable() {
			@Override
			public void run() {
				closing();
				controller.dismiss();
			}
		};
	}

	private void closing() {
		overlayOpen = false;
	}

	/**
	 * Like dismissAction, but the posted step also clears the selection.
	 */
	private void closeDetail() {
		closing();
		controller.clearSelection();
	}

	private void showOverlay(String[] lines, Runnable close) {
		List<Sprite> sprites = new ArrayList<Sprite>();
		sprites.add(text("page", 15, false, Color.BLACK, 110, 70, 630, 390, lines));
		sprites.add(button("Schlie\u00dfen", 660, 470, 1002, close));
		openOverlay(sprites);
	}

	/** Replaces the open overlay with a dimmed cover, a white panel and the given sprites. */
	private void openOverlay(List<Sprite> sprites) {
		// Removing the current overlay first keeps only one overlay on the stage at a time.
		closeOverlay();
		// The cover is a Box that takes the mouse, so the cards and bottom buttons under it cannot
		// be clicked while it is open.
		Box cover = new Box(1000, new Color(0, 0, 0, 90));
		cover.setBounds(0, 0, WIDTH, HEIGHT);
		Box panel = new Box(1001, Color.WHITE);
		panel.setBounds(80, 40, WIDTH - 160, HEIGHT - 80);
		overlay.add(cover);
		overlay.add(panel);
		overlay.addAll(sprites);
		for (Sprite s : overlay) {
			stage.addSprite(s);
		}
	}

	private void closeOverlay() {
		for (Sprite s : overlay) {
			stage.removeSprite(s);
		}
		overlay.clear();
	}

	private TextButtonSprite button(String label, int x, int y, int z, Runnable action) {
		// Each button is sized to its label's preferred size and runs its Runnable through CLICK.
		TextButtonSprite b = new TextButtonSprite(z, label, BLUE, Color.WHITE, label, 13);
		b.setBounds(x, y, b.getPreferredWidth(), b.getPreferredHeight());
		b.setClickFunction(action);
		b.setMouseEventListener(CLICK);
		return b;
	}

	/**
	 * Text made here always goes at z 1002, above the overlay cover and panel.
	 */
	private static TextSprite text(String id, int size, boolean bold, Color color, int x, int y, int w, int h, String... lines) {
		TextSprite t = new TextSprite(id, size, bold, color);
		t.setZIndex(1002);
		t.setBounds(x, y, w, h);
		t.setText(lines);
		return t;
	}

	/**
	 * A null string becomes "", so labels and pages never show "null".
	 */
	private static String text(String s) {
		return s == null ? "" : s;
	}

	/** Lines of text, each wrapped to the sprite's width. */
	public static class TextSprite extends Sprite {
		private final Font font;
		private final Color color;
		private volatile String[] lines = new String[0];

		TextSprite(String id, int size, boolean bold, Color color) {
			// Text sits at z 1 and passes the mouse on, so clicks reach the card or button beneath
			// it.
			super(1, id);
			this.font = FontFactory.getFont(bold, false, size);
			this.color = color;
			setConsumesMouse(false);
		}

		void setText(String... lines) {
			this.lines = lines;
		}

		public String getText() {
			return String.join("\n", lines);
		}

		@Override
		public void doPaint(PaintContext context) {
			Graphics2D g = context.getGraphics();
			TextRenderingUtil.setTextAntialiasing(g, true);
			g.setFont(font);
			g.setColor(color);
			FontMetrics metrics = TextMetrics.getMetrics(font);
			int y = metrics.getAscent();
			for (String line : lines) {
				// Each line is wrapped to the sprite's width and a null line is drawn as empty; y
				// moves down one font height per wrapped piece.
				List<String> wrapped = TextWrapper.wrapLines(line == null ? "" : line, metrics, getWidth(), 100);
				for (String part : wrapped) {
					g.drawString(part, 0, y);
					y += metrics.getHeight();
				}
				// A line that wraps to nothing still moves y down one row, so "" entries give
				// blank lines.
				if (wrapped.isEmpty()) {
					y += metrics.getHeight();
				}
			}
		}
	}

	/** A filled rectangle that takes the mouse, so nothing below it is clicked. */
	private static class Box extends Sprite {
		private final Color color;

		Box(int zIndex, Color color) {
			super(zIndex, "box");
			this.color = color;
		}

		@Override
		public void doPaint(PaintContext context) {
			context.getGraphics().setColor(color);
			// Fills the sprite's bounds with corners rounded by 8.
			context.getGraphics().fillRoundRect(0, 0, getWidth(), getHeight(), 8, 8);
		}
	}
}
