/*
 * A skill-learning screen: the constructor builds a list of the given skills in three type
 * sections, each under a header row, and adds a button with id 3001 and a title showing skill
 * points and the learned count. Selecting a row in a list whose layoutId is 20 or 45 (tag 1) opens
 * a detail dialog of type 46 describing the skill and its best pending version. That dialog may
 * carry learn buttons 3002 and 3003, which set the static previewMode flag and open a requirements
 * message of type 47. When that message reports back through onLayOut, handleSkillAction checks
 * whether the skill can be learned, then builds, queues and sends a Control. previewMode is the
 * state that links the button choice to handleSkillAction.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.os.Message;
import android.text.Html;
import android.text.TextPaint;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ddle.qihoo.R;
import com.ddle.qihoo.MainActivity;

import java.util.Vector;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.Control;
import game.android.main.FastPay;
import game.android.main.MainView;
import game.android.main.Model;
import game.android.main.Player;
import game.android.main.Skill;
import game.android.main.ViewDraw;
import game.android.main.World;

public class SkillLayout extends MMO2LayOut implements LayOutCallback {
	/**
	 * Set false by button 3002 and true by button 3003; handleSkillAction reads it to decide
	 * whether to learn the pending skill instead of the selected one.
	 */
	public static boolean previewMode = false;
	private AbsoluteLayout.LayoutParams layoutParams = null;
	ClickHandler clickListener = new ClickHandler();
	Context context;
	Player player;
	/**
	 * Attached as user data to the requirements message so its callback can reach this layout.
	 */
	SkillLayout self;
	public ListLayout skillList;
	public MessageTableMix dialog;

	final class ClickHandler implements View.OnClickListener {
		@Override
		public final void onClick(View v) {
			if (v != null) {
				int id = v.getId();
				// Clicks go on only when World.handleTouch accepts the view.
				if (World.handleTouch(v, null)) {
					Message msg;
					Skill skill;
					switch (id) {
					// 3001 is the id given to the image button in the constructor.
					case 3001:
						SkillLayout.this.notifyListener(2);
						break;
					case 3002:
						msg = MainView.messageHandler2.obtainMessage(38,
								SkillLayout.this.dialog);
						MainView.messageHandler2.sendMessage(msg);

						SkillLayout.previewMode = false;
						skill = ((Skill) skillList.getSelectedItem());
						showSkillTooltip(skill);
						break;
					case 3003:
						msg = MainView.messageHandler2.obtainMessage(38,
								SkillLayout.this.dialog);
						MainView.messageHandler2.sendMessage(msg);

						SkillLayout.previewMode = true;
						skill = ((Skill) skillList.getSelectedItem());
						// Button 3003 is only added when findBestSkill returned non-null for the
						// same skill code, so best is expected to exist here.
						Skill best = World.findBestSkill(World.pendingList,
								skill.code);
						showSkillTooltip(best);
						break;
					}
				}
			}
		}
	}

	public SkillLayout(Context context, short viewType, Skill[] skills,
			Player player) {
		super(context, viewType);

		this.context = context;
		this.player = player;
		this.self = this;

		// Three extra rows are reserved for the section headers.
		int totalSkill = 3 + Player.countSkillsOfType(skills, (byte) -1);
		int count1 = Player.countSkillsOfType(skills, (byte) 1);
		int count2 = Player.countSkillsOfType(skills, (byte) 3);

		String[] names = new String[totalSkill];
		String[] desc = new String[totalSkill];
		// Header row indices: type 1 at 0, type 3 after the count1 type-1 rows plus its own
		// header, type 2 after both sections. Example: count1 4 and count2 2 give {0, 5, 8}.
		int[] types = { 0, 1 + count1, 2 + count1 + count2 };
		Skill[] items = new Skill[totalSkill];
		names[types[0]] = Skill.TYPE_NAMES[1];
		names[types[1]] = Skill.TYPE_NAMES[3];
		names[types[2]] = Skill.TYPE_NAMES[2];

		String[] labels = new String[totalSkill];

		// When skills are pending, the type-3 section comes first. With count1 4 and count2 2 the
		// headers move to {0, 3, 8}.
		if (World.hasPending()) {
			int[] rearrangedTypes = { 0, 1 + count2, 2 + count1 + count2 };
			types = rearrangedTypes;
			names[types[0]] = Skill.TYPE_NAMES[3];
			names[types[1]] = Skill.TYPE_NAMES[1];
			names[types[2]] = Skill.TYPE_NAMES[2];
			// Each fillSkillGroup result is passed as the start offset of the next call, so the
			// call order must match the header order in types.
			int off = Common.fillSkillGroup(0, (byte) 3, names, this.player,
					skills, labels, desc, viewType, items);
			off = Common.fillSkillGroup(off, (byte) 1, names, this.player,
					skills, labels, desc, viewType, items);
			off = Common.fillSkillGroup(off, (byte) 2, names, this.player,
					skills, labels, desc, viewType, items);
		} else {
			int off = Common.fillSkillGroup(0, (byte) 1, names, this.player,
					skills, labels, desc, viewType, items);
			off = Common.fillSkillGroup(off, (byte) 3, names, this.player,
					skills, labels, desc, viewType, items);
			off = Common.fillSkillGroup(off, (byte) 2, names, this.player,
					skills, labels, desc, viewType, items);
		}

		this.skillList = new ListLayout(this.context, viewType, null, types,
				labels, names, desc, 51 * ViewDraw.screenWidth / 320, 80);
		this.skillList.setItems(items);
		addView(this.skillList);
		this.skillList.setListener(this);

		ImageView view = new ImageView(this.context);
		StateListDrawable stateDrawable = new StateListDrawable();
		stateDrawable
				.addState(View.PRESSED_ENABLED_STATE_SET, getResources()
						.getDrawable(R.drawable.but_8_2));
		stateDrawable.addState(View.ENABLED_STATE_SET, getResources()
				.getDrawable(R.drawable.but_8_1));
		view.setBackgroundDrawable(stateDrawable);
		view.setId(3001);
		view.setOnClickListener(this.clickListener);
		// A 44 by 44 button at the left edge, scaled from a 320-pixel width like the list.
		this.layoutParams = new AbsoluteLayout.LayoutParams(
				44 * ViewDraw.screenWidth / 320, 44 * ViewDraw.screenWidth
						/ 320, 0, 3 * ViewDraw.screenWidth / 320);
		addView(view, this.layoutParams);

		android.graphics.Paint paint1 = new android.graphics.Paint();
		TextView titleView = new TextView(this.context);
		paint1.setTextSize(Common.titleTextSize);
		titleView.setTextSize(0, Common.bodyTextSize);
		titleView.setTextColor(Color.rgb(161, 0, 0));
		TextPaint textPaint = titleView.getPaint();
		textPaint.setFakeBoldText(true);

		String hTitle = AndroidText.skillPointTitle + this.player.getStat((byte) 78) + "<br/>";

		// viewType 20 counts pet skills; any other value counts main skills.
		if (viewType == 20) {
			hTitle = hTitle
					+ Common.getString(R.string.SKILL_LEARNED_DESC)
					+ (int) World.localPlayer.countSkills(Player.petSkills)
					+ "/" + this.player.getSpriteCode();
		} else {
			hTitle = hTitle + Common.getString(R.string.SKILL_LEARNED_DESC)
					+ (int) World.localPlayer.countSkills(Player.mainSkills)
					+ "/" + this.player.getSpriteCode();
		}

		titleView.setText(Html.fromHtml(hTitle));
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
				60 * ViewDraw.screenWidth / 320, 5 * ViewDraw.screenWidth / 320);
		addView(titleView, this.layoutParams);
	}

	/**
	 * Returns an empty string for a null skill, so the detail dialog still builds when there is no
	 * pending version.
	 */
	private final String describeSkill(Skill skill, boolean isPreview) {
		int lastRound = 1;
		String desc = "";

		if (skill != null) {
			StringBuffer info = new StringBuffer();
			info.append(skill.name);
			info.append(" (");
			info.append(skill.level);
			info.append(Common.getString(R.string.LEVEL));

			if (isPreview)
				info.append("-" + AndroidText.pendingLevelTag + ")");
			else
				info.append(")");

			info.append("\n");

			// At level 0 or below only the cannot-learn note follows the name line.
			if (skill.level <= 0) {
				info.append("\n");
				info.append(Common
						.getString(R.string.CAN_NOT_LEARN_MORE));
			} else {
				info.append(AndroidText.skillGroupLabel);

				if (skill.group > 0) {
					// In the pet view (layoutId 20) a pet label comes before the group name.
					if (this.layoutId == 20) {
						info.append(Common.getString(R.string.PET));
					}

					info.append(Common.getString(Common.groupLabels[skill.group]));
				}

				info.append("\n");

				if (skill.kind != 1) {
					info.append(Common.getString(R.string.MP_COST)
							+ (int) skill.mpCost);
					info.append("\n");
				}

				if (skill.kind != 1) {
					info.append(Common.getString(R.string.TYPE));
					info.append(": ");
					info.append(Skill.categoryName(skill.category));
					info.append("\n");
				}

				if (skill.kind == 3 || skill.kind == 2) {
					info.append(Common.getString(R.string.TARGET_RANGE));
					info.append(": ");
					String name = Skill.targetName(skill.targetRange);

					// The local lastRound is only a highlight flag here, separate from
					// skill.lastRound; it stays 1 only when layoutId is 2 and the last digit of
					// targetRange is 1 to 4. Example: targetRange 23 gives n = 3, so the range
					// name is highlighted in layout 2.
					int n = skill.targetRange % 10;

					if (this.layoutId != 2 || n <= 0 || n > 4) {
						lastRound = 0;
					}

					if (lastRound != 0)
						info.append(AndroidText.highlightOpen + name + AndroidText.highlightClose);
					else {
						info.append(name);
					}

					info.append("\n");
				}

				skill.appendDescription(info);

				if (skill.lastRound > 0) {
					info.append(Common.getString(R.string.LAST_ROUND));
					info.append(": ");
					info.append(skill.lastRound);
					info.append("\n");
				}
			}

			desc = info.toString();
		}

		return desc;
	}

	/**
	 * Posts message 27 for the sender for any tag, and only tag 1 goes on to try learning.
	 */
	private void handleSkillAction(MessageView sender, int tag) {
		Message msg = MainView.messageHandler2.obtainMessage(27, sender);
		MainView.messageHandler2.sendMessage(msg);

		if (tag == 1) {
			Skill obj = (Skill) this.skillList.getSelectedItem();
			// temp keeps the list selection because obj may be replaced by the pending skill in
			// preview mode.
			Skill temp = (Skill) this.skillList.getSelectedItem();

			int gid = obj.code;
			Common.hideSoftKeyboard();

			// Taken before obj can be replaced, so it is the selected skill's power.
			int oldPower = obj.power;
			Skill pending = World.findBestSkill(World.pendingList, gid);

			if (previewMode) {
				if (pending == null) {
					return;
				}

				obj = pending;
			}

			byte nextLevel = obj.level;

			if (nextLevel > 0) {
				Player sprite = World.localPlayer;

				// In the pet view the skill is learned for the linked model, and nothing happens
				// if there is none.
				if (this.layoutId == 20) {
					if (!World.localPlayer.hasLinked()) {
						return;
					}

					sprite = (Player) World.localPlayer.linkedModel;
				}

				int errorCode = World.checkLearnSkill(sprite, obj);

				if (errorCode < 0) {
					// Error codes -11 and -12 both store the selected skill in FastPay.skill and
					// open the not-enough-money dialog; any other negative code shows the matching
					// error text.
					if (errorCode == -11) {
						FastPay.skill = (Skill) this.skillList
								.getSelectedItem();
						MainActivity.mainView.showNotEnoughMoneyDialog();
					} else if (errorCode == -12) {
						FastPay.skill = (Skill) this.skillList
								.getSelectedItem();
						MainActivity.mainView.showNotEnoughMoneyDialog();
					} else {
						String error = World
								.getLearnSkillError(errorCode, sprite);

						MainView.showMessageView(
								Common.getString(R.string.LEARN_SKILL_FAIN), error);
					}

				} else {
					Control ctrl = Control.create((byte) 3,
							(byte) nextLevel, World.flagValue, (short) World.regionId,
							(short) gid, World.localPlayer.modelId);

					// Applied locally first; the control is only queued and sent when the result
					// is zero or more.
					byte result = ctrl.applyLocally();

					// A kind-3 skill not already in one of the four shortcut slots goes into the
					// first empty slot, which is saved at once; if all four are taken it is not
					// added.
					if (!obj.isSpecialTarget()) {
						if (obj.kind == 3) {
							boolean flag = false;

							for (int i = 0; i < 4; i++) {
								if (World.skillSlots[i] != obj.code)
									continue;
								flag = true;
								break;
							}

							if (!flag) {
								for (int i = 0; i < 4; i++) {
									if (World.skillSlots[i] != 0)
										continue;
									World.skillSlots[i] = obj.code;
									MainView.saveShortcutKeys();
									break;
								}
							}
						}
					}

					if (result >= 0) {
						Control.controls.addElement(ctrl);
						World.sendControls(true, (byte) 3);
						MainView.showWaiting(15);
					}

					MainActivity.mainView.currentLevel = this.skillList
							.getScrollOffset();

					// After learning the selected skill, its positive stats and power are taken
					// off the pending entry.
					if (!previewMode && pending != null) {
						if (obj.stat2 > 0) {
							pending.stat2 -= obj.stat2;
						}

						if (obj.stat3 > 0) {
							pending.stat3 -= obj.stat3;
						}

						if (obj.stat4 > 0) {
							pending.stat4 -= obj.stat4;
						}

						if (obj.power > 0) {
							pending.power -= obj.power;
						}
					}

					if (previewMode) {
						byte oldLevel = 0;

						if (temp != null) {
							oldLevel = temp.level;
						}

						// pending is non-null here because preview mode returned earlier when it
						// was null.
						int levelDiff = pending.level - oldLevel;

						if (levelDiff != 0) {
							// Integer arithmetic; example: pending power 30 and levelDiff 3 give 2
							// * 30 / 3 = 20, minus an oldPower of 5 gives 15, written to the
							// sprite's own copy of the skill.
							int flatPower = 2 * pending.power / levelDiff;
							flatPower -= oldPower;

							Skill dest = sprite.findSkill(gid);

							if (dest != null)
								dest.power = (short) flatPower;
						}
					}
				}
			}
		}
	}

	@Override
	public final void draw(Canvas canvas, int x, int y, Paint paint) {
		this.skillList.draw(canvas, x, y, paint);
	}

	@Override
	public final void release() {
		// Clears the shared pending list when the layout is released.
		World.pendingList = null;
	}

	@Override
	public final void reload() {
	}

	@Override
	public final void onUpdate() {
	}

	public final void showSkillTooltip(Skill skill) {
		StringBuffer text = new StringBuffer();
		// Shows nothing when either player is missing.
		if ((this.player == null) || (World.localPlayer == null)) {
			return;
		}
		if (!skill.matchesTarget(this.player)) {
			text.append(AndroidText.skillMismatchNotice + "\n");
		}
		int[] req = skill.getStats((Model) this.player);
		if (req[0] > 0) {
			String skillPoint = "";
			// The required value is red when it exceeds bonusAttackPower and blue otherwise; the
			// three following requirements compare in the same way against fire, water and earth
			// resistance.
			if (req[0] > this.player.bonusAttackPower) {
				skillPoint += Common.colorText(new StringBuilder()
						.append(req[0]).toString(), "#ff0000");
			} else {
				skillPoint += Common.colorText(new StringBuilder()
						.append(req[0]).toString(), "#3366FF");
			}

			text.append(Common.getString(R.string.TEXT_INDEX_SKILL_POINT, new Object[] {
					skillPoint,
					Common.colorText(new StringBuilder().append(
							this.player.getStat((byte) 78)).toString(),
							"#3366FF") }));
		}
		String itemList = "";
		if (req[1] > 0) {
			itemList += Common.colorText(
					" "
							+ new StringBuilder()
									.append(req[1]).toString(),
					World.localPlayer.resistFire >= req[1] ? "#3366FF"
							: "#ff0000");

			itemList += Common
					.getString(R.string.ATTRIBUTE_745);
		}
		if (req[2] > 0) {
			itemList += Common.colorText(
					" "
							+ new StringBuilder()
									.append(req[2]).toString(),
					World.localPlayer.resistWater >= req[2] ? "#3366FF"
							: "#ff0000");

			itemList += Common
					.getString(R.string.ATTRIBUTE_746);
		}
		if (req[3] > 0) {
			itemList += Common.colorText(
					" "
							+ new StringBuilder()
									.append(req[3]).toString(),
					World.localPlayer.resistEarth >= req[3] ? "#3366FF"
							: "#ff0000");

			itemList += Common
					.getString(R.string.ATTRIBUTE_747);
		}
		text.append(Common.getString(R.string.TEXT_INDEX_ATTRIBUTE, new Object[] {
				itemList,
				Common.colorText(new StringBuilder().append(
						World.localPlayer.resistFire).toString(), "#3366FF"),
				Common.colorText(new StringBuilder().append(
						World.localPlayer.resistWater).toString(), "#3366FF"),
				Common.colorText(new StringBuilder().append(
						World.localPlayer.resistEarth).toString(), "#3366FF") }));

		text.append(AndroidText.learnSkillPrompt);

		// Message type 47 comes back through onLayOut and is handled by handleSkillAction.
		MessageView msg = MessageView.newItemMessage(MainView.appContext,
				(short) 47, AndroidText.learnSkillTitle, text.toString(), null, 0);
		if (msg != null) {
			msg.setUserData(this.self);
			Message callback = MainView.messageHandler.obtainMessage(27, msg);
			MainView.messageHandler.sendMessage(callback);
		}
	}

	@Override
	public final void onLayOut(MMO2LayOut sender, int tag) {
		// Dispatches on the sender's layoutId, so one callback serves the list, the detail dialog
		// and the requirements message.
		switch (sender.layoutId) {
		case 20:
		case 45:
			ListLayout list = (ListLayout) sender;

			if (tag == 1) {
				Skill obj = (Skill) list.getSelectedItem();
				Skill best = World.findBestSkill(World.pendingList, obj.code);
				Vector buttons = null;

				String name = AndroidText.skillInfoTitle;
				// Learn buttons are only built for skills that are not enabled; otherwise buttons
				// stays null and the dialog has none.
				if (!obj.enabled) {
					Button_MMO2 button = new Button_MMO2(this.context);
					button.addButton(80 * ViewDraw.screenWidth / 320,
							20 * ViewDraw.screenHeight / 480,
							AndroidText.learnButtonLabel, 0, 0, Color.BLACK,
							Common.bodyTextSize, true);
					StateListDrawable stateDrawable = new StateListDrawable();
					stateDrawable
							.addState(
									View.PRESSED_ENABLED_STATE_SET,
									getResources().getDrawable(
											R.drawable.button_daily_2));
					stateDrawable
							.addState(
									View.ENABLED_STATE_SET,
									getResources().getDrawable(
											R.drawable.button_daily_1));
					button.setBackgroundDrawable(stateDrawable);
					button.setId(3002);
					button.setOnClickListener(this.clickListener);
					buttons = new Vector();
					buttons.add(button);

					// The pending-learn button is only added when a pending version of this skill
					// exists.
					if (World.findBestSkill(World.pendingList, obj.code) != null) {
						button = new Button_MMO2(this.context);
						button.addButton(75 * ViewDraw.screenWidth / 320,
								20 * ViewDraw.screenHeight / 480,
								AndroidText.learnPendingButtonLabel, 0, 0, Color.BLACK,
								Common.bodyTextSize, true);
						stateDrawable = new StateListDrawable();
						stateDrawable.addState(
								View.PRESSED_ENABLED_STATE_SET, getResources()
										.getDrawable(R.drawable.button_daily_2));
						stateDrawable.addState(View.ENABLED_STATE_SET,
								getResources().getDrawable(
										R.drawable.button_daily_1));
						button.setBackgroundDrawable(stateDrawable);
						button.setId(3003);
						button.setOnClickListener(this.clickListener);
						buttons.add(button);
					}
				}

				// The dialog text is the current skill's description followed by the best pending
				// skill's description, which is empty when there is none.
				this.dialog = MessageTableMix.createWithTypeViews(this.context,
						(short) 46, name,
						describeSkill(obj, false) + "\n"
								+ describeSkill(best, true), 0, buttons);

				if (this.dialog != null) {
					Message msg = MainView.messageHandler.obtainMessage(38, this.dialog);
					this.dialog.setListener(this);
					MainView.messageHandler.sendMessage(msg);
				}
			}
			break;
		case 47:
			handleSkillAction((MessageView) sender, tag);
			break;
		case 46:
			// A report from the detail dialog posts message 38 for it to messageHandler2, the same
			// message the learn buttons send for this dialog.
			Message msg = MainView.messageHandler2.obtainMessage(38, (MessageTableMix) sender);
			MainView.messageHandler2.sendMessage(msg);
			break;
		}
	}
}
