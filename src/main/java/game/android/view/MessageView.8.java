package game.android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ddle.qihoo.R;
import java.util.Vector;
import game.android.main.Common;
import game.android.main.EventNode;
import game.android.main.Item;
import game.android.main.Mission;
import game.android.main.ViewDraw;
import game.android.main.World;

public class MessageView extends MMO2LayOut {

	// set when the mission sections take more than two rows
	public static boolean busy = false;
	public boolean selected ;
	ButtonClickListener clickListener ;

	/**
	 * This ignores clicks on views whose tag is not an Item. A null tag also fails the instanceof
	 * test.
	 */
	final class ItemClickListener implements View.OnClickListener {
		@Override
		public final void onClick(View view) {
			System.out.println("\u70b9\u51fb\u67e5\u770b\u6bcf\u4e2aitem\u4fe1\u606f");
			if (view != null) {
				Object tag = view.getTag();
				if (tag != null && tag instanceof Item) {
					MessageView.this.showItemInfo((Item) tag);
				}
			}
		}
	}
	
	/**
	 * This adds one horizontal row with a slot icon and a label. Both carry the item as their tag,
	 * so a click on either reaches clickListener with the item.
	 */
	private void addItemRow(Context activity, LinearLayout layout, Item item,
			String name, int num, byte kind) {
		LinearLayout llb = new LinearLayout(activity);
		llb.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The row is indented 8 units of the 320-wide design, which is 12 px at a width of 480.
		layoutParams.setMargins(ViewDraw.screenWidth * 8 / 320, 0, 0, 
				0);
		layout.addView(llb, layoutParams);

		IconImageView_MMO2 iconImageView = new IconImageView_MMO2(
				activity, num, false, false);
		// The slot background is chosen by kind, which callers pass as the item's index in its
		// list cast to byte.
		iconImageView
				.setBackgroundResource(Common.getSlotBackground((short) 267, kind));
		iconImageView.setTag(item);
		iconImageView.setOnClickListener(clickListener);

		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams2.setMargins(ViewDraw.screenWidth * 10 / 320, ViewDraw.screenWidth * 15 / 320,
				0, 0);
		llb.addView(iconImageView, layoutParams2);

		TextView t = new TextView(activity);
		// A count of zero shows the name alone, and any other count is appended as "x" plus the
		// number.
		if (num != 0) {
			t.setText(name + "x" + num);
		} else {
			t.setText(name);
		}
		t.setTextColor(Color.WHITE);
		t.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSize);
		
		Paint p = t.getPaint();
		t.setGravity(Gravity.BOTTOM);
		t.setTag(item);
		t.setOnClickListener(clickListener);
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams1.setMargins(ViewDraw.screenWidth * 10 / 320, ViewDraw.screenWidth * 15 / 320, 0, 0);
		llb.addView(t, layoutParams1);
	}

	/**
	 * This builds the mission detail sections into layout in a fixed order: the type-specific
	 * block, targets, fast rewards, reward choices, info text, then the requester. The order of
	 * the addView calls is the on-screen order.
	 */
	private void addMissionSections(Context activity, LinearLayout layout, short type, Mission a02,
			Vector<Item> markerItems, String content) {
		int rowCount = 0;
		
		String texts = content;
		// This is reset on every build so a previous mission's value does not carry over.
		busy = false;
		switch (type) {
		case 9: {
			String info = Common.formatText("");
			Paint p1 = new Paint();
			Button_MMO2 tt1 = new Button_MMO2(activity);

			p1.setTextSize(Common.titleTextSize);
			String infoTitle = (String) Common
					.getText(R.string.MISSION_INFO_1);
			int h = ViewDraw.measureText(infoTitle, p1);

			// The title offset is half of the measured title plus the header height, moved up
			// slightly. For example, with h = 40 at a width of 640, (40 + 60) / 2 - 4 = 46.
			tt1.addButton(
					ViewDraw.screenWidth * 18 / 320,
					(h + (ViewDraw.screenWidth * 30 / 320))
							/ 2 - ViewDraw.screenWidth*2/320, " "
							+ Html.fromHtml(infoTitle), 2, 0, 0xffff00,
					ViewDraw.screenWidth * 16 / 320, true);
			
			tt1.setBackgroundResource(R.drawable.bg_19);

			LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
					ViewDraw.screenWidth * 276 / 320,
					ViewDraw.screenWidth * 30 / 320);
			
			layoutParams1
					.setMargins(ViewDraw.screenWidth*2/320, ViewDraw.screenWidth*5/320, ViewDraw.screenWidth * 0 / 320, 0);
			layout.addView(tt1, layoutParams1);

			TextView t = new TextView(activity);
			t.setTextColor(Color.WHITE);
			t.setText(Html.fromHtml(info));
			t.setTextSize(Common.infoTextSize);
			layout.addView(t);
			// The info block is already shown here, so texts is cleared to keep the later info
			// section from appearing again.
			texts = "";
			break;
		}

		case 291:

			// A non-empty description takes precedence, and completeText is used only when it is
			// null or empty.
			if (a02.description != null && !a02.description.equals("")) {
				texts = a02.description;
			} else {
				texts = a02.completeText;
			}
			break;

		case 292:
		case 293:
		case 294: {
			Paint p1 = new Paint();
			Button_MMO2 tt1 = new Button_MMO2(activity);

			p1.setTextSize(Common.titleTextSize);
			String rewardTitle = (String) Common
					.getText(R.string.MISSION_REWARD);
			int h = ViewDraw.measureText(rewardTitle, p1);

			tt1.addButton(
					ViewDraw.screenWidth * 18 / 320,
					(h + (ViewDraw.screenWidth * 30 / 320))
							/ 2 - ViewDraw.screenWidth*2/320, " "
							+ Html.fromHtml(rewardTitle), 2, 0, 0xffff00,
					ViewDraw.screenWidth * 16 / 320, true);
			
			tt1.setBackgroundResource(R.drawable.bg_19);

			LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
					ViewDraw.screenWidth * 276 / 320,
					ViewDraw.screenWidth * 30 / 320);
			
			layoutParams1
					.setMargins(ViewDraw.screenWidth*2/320, ViewDraw.screenWidth*5/320, ViewDraw.screenWidth * 0 / 320, 0);
			layout.addView(tt1, layoutParams1);

			for (int i = 0; i < markerItems.size(); i++) {
				Item e = markerItems.get(i);

				if (e != null)
					addItemRow(activity, layout, e, e.name, e.slotPos, (byte) i);
			}

			// A reward header with more than two items counts as two rows, otherwise as one. This
			// value starts the busy count before the later sections add to it.
			if(markerItems.size()>2){
				rowCount = 2;
			}else{
				rowCount = 1;
			}
			break;
		}

		default:
			// Other types show no info text, only the sections built from the mission.
			texts = "";
			break;
		}

		// All sections after the type-specific block need a mission. With a02 null, only that
		// block is built and busy stays false.
		if (a02 != null) {
			String tag = "mission:" + a02.toString();
			Common.refresh();

			if (a02.hasRequirement()) {
				Paint p1 = new Paint();
				Button_MMO2 tt1 = new Button_MMO2(activity);

				p1.setTextSize(Common.titleTextSize);
				String rewardTitle = (String) Common
						.getText(R.string.TARGET);
				int h = ViewDraw.measureText(rewardTitle, p1);

				tt1.addButton(
						ViewDraw.screenWidth * 28 / 320,
						(h + (ViewDraw.screenWidth * 30 / 320))
								/ 2 - ViewDraw.screenWidth*2/320, " "
								+ Html.fromHtml(rewardTitle), 2, 0, 0xffff00,
						ViewDraw.screenWidth * 16 / 320, true);
				
				tt1.setBackgroundResource(R.drawable.bg_19);

				LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
						ViewDraw.screenWidth * 276 / 320,
						ViewDraw.screenWidth * 30 / 320);
				
				layoutParams1
						.setMargins(ViewDraw.screenWidth*2/320, ViewDraw.screenWidth*5/320, ViewDraw.screenWidth * 0 / 320, 0);
				layout.addView(tt1, layoutParams1);
				
				StringBuilder sb = new StringBuilder();
				// Only conditions with an id above zero are described. Their texts are joined with
				// nothing between them.
				if (a02.cond1Id > 0) {
					String s = Mission
							.describeRequirement(a02.cond1Id, a02.cond1Name,
									a02.cond1Progress, a02.cond1Target,
									World.localPlayer);
					sb.append(s);
				}

				if (a02.cond2Id > 0) {
					String s = Mission
							.describeRequirement(a02.cond2Id, a02.cond2Name,
									a02.cond2Progress, a02.cond2Target,
									World.localPlayer);
					sb.append(s);
				}
				
				if (a02.cond3Id > 0) {
					String s = Mission
							.describeRequirement(a02.cond3Id, a02.cond3Name,
									a02.cond3Progress, a02.cond3Target,
									World.localPlayer);
					sb.append(s);
				}
				TextView t2 = new TextView(activity);
				t2.setText(Html.fromHtml(Common
						.formatText(sb.toString())));
				t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSize);
				t2.setTextColor(Color.WHITE);
				LinearLayout.LayoutParams layoutParamsT2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParamsT2.setMargins(ViewDraw.screenWidth * 8 / 320,
						0, 0, 0);
				layout.addView(t2, layoutParamsT2);
				
				rowCount += 1;
			}

			int[][] conds = EventNode.getRewardPairs(a02);
			boolean hasSel = false;
			boolean hasFast = false;

			if (conds == null || conds.length == 0) {
				hasSel = false;
				hasFast = false;
			}
			
			if(markerItems ==null||markerItems.isEmpty()){
				hasSel = false;
				hasFast = false;
			}

			if (markerItems != null) {
				for (int i = 0; i < conds.length; i++) {
					int id = conds[i][0];
					int num = conds[i][1];
					String name = Mission.getConditionName(a02, id);
					Item item = null;
					if (name != null) {
						// Reward pair i is matched to markerItems entry i by position, so
						// markerItems needs at least as many entries as there are pairs whose name
						// resolves.
						item = markerItems.elementAt(i);
					}

					// The fast and choice flags are set only by pairs that have both a resolved
					// name and an item.
					if (item != null) {
						if (num > 0) {
							hasFast = true;
						} else {
							hasSel = true;
						}
					}
				}
			}
			
			// The fast-reward header appears if any currency reward is positive or any fast item
			// was found. The whole section counts as one row.
			if (a02.extraCount > 0 || a02.silver > 0
					|| a02.extraB > 0||hasFast) {

				Paint p1 = new Paint();
				Button_MMO2 tt1 = new Button_MMO2(activity);

				p1.setTextSize(Common.titleTextSize);
				String rewardTitle = (String) Common
						.getText(R.string.FAST_AWARD);
				int h = ViewDraw.measureText(rewardTitle, p1);

				tt1.addButton(
						ViewDraw.screenWidth * 18 / 320,
						(h + (ViewDraw.screenWidth * 30 / 320))
								/ 2 - ViewDraw.screenWidth*2/320, " "
								+ Html.fromHtml(rewardTitle), 2, 0, 0xffff00,
						ViewDraw.screenWidth * 16 / 320, true);
				
				tt1.setBackgroundResource(R.drawable.bg_19);

				LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
						ViewDraw.screenWidth * 276 / 320,
						ViewDraw.screenWidth * 30 / 320);
				
				layoutParams1
						.setMargins(ViewDraw.screenWidth*2/320, ViewDraw.screenWidth*5/320, ViewDraw.screenWidth * 0 / 320, 0);
				layout.addView(tt1, layoutParams1);

				if (a02.extraCount > 0) {
					String exp = (String) Common
							.getText(R.string.ATTRIBUTE_741)
							+ ":";
					String cont = "+" + a02.extraCount;

					// For example, 120 builds "[pic]+120", where the icon covers the first five
					// characters and "+120" follows it.
					String js = "[pic]" + cont;
					Drawable drawable = null;
					drawable = getResources().getDrawable(
							R.drawable.icon_exp);

					// An ImageSpan draws the drawable at its own bounds, so they are set to the
					// intrinsic size before the span is built.
					drawable.setBounds(0, 0, drawable
							.getIntrinsicWidth(), drawable
							.getIntrinsicHeight());

					SpannableString span = new SpannableString(js);
					ForegroundColorSpan span1 = new ForegroundColorSpan(
							Color.WHITE);

					// Only the "+amount" part is coloured white. The view's default colour is
					// black, so any other text left in the string would show black.
					int ix = js.indexOf(cont);
					span.setSpan(span1, ix, ix + cont.length(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

					// The 1 selects baseline alignment for the icon. The image replaces the five
					// characters of "[pic]" in the text.
					ImageSpan span2 = new ImageSpan(drawable, 1);
					int ix1 = js.indexOf("[pic]");
					span.setSpan(span2, ix1, ix1 + "[pic]".length(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

					TextView t1 = new TextView(activity);
					t1.setText(span);
					t1.setTextColor(Color.BLACK);
					t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSize);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(ViewDraw.screenWidth * 8 / 320, 0, 0, 0);
					layout.addView(t1, lp);
				}

				if (a02.silver > 0) {
					String money = (String) Common
							.getText(R.string.MONEY2)
							+ ":";
					String cont = "+" + (int) a02.silver;
					String js = "[pic]" + cont;

					Drawable drawable = null;
					drawable = getResources().getDrawable(
							R.drawable.icon_money_silver);
					drawable.setBounds(0, 0, drawable
							.getIntrinsicWidth(), drawable
							.getIntrinsicHeight());

					SpannableString span = new SpannableString(js);
					ForegroundColorSpan span1 = new ForegroundColorSpan(
							Color.WHITE);

					int ix = js.indexOf(cont);
					span.setSpan(span1, ix, ix + cont.length(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

					ImageSpan span2 = new ImageSpan(drawable, 1);
					int ix1 = js.indexOf("[pic]");
					span.setSpan(span2, ix1, ix1 + "[pic]".length(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

					TextView t1 = new TextView(activity);
					t1.setText(span);
					t1.setTextColor(Color.BLACK);
					t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSize);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(ViewDraw.screenWidth * 8 / 320, 0, 0, 0);

					layout.addView(t1, lp);
				}

				if (a02.extraB > 0) {
					String money = (String) Common
							.getText(R.string.MONEY3)
							+ ":";

					String cont = "+" + (int) a02.extraB;
					String js = "[pic]" + cont;
					Drawable drawable = null;
					drawable = getResources().getDrawable(
							R.drawable.icon_money_copper);
					drawable.setBounds(0, 0, drawable
							.getIntrinsicWidth(), drawable
							.getIntrinsicHeight());

					SpannableString span = new SpannableString(js);
					ForegroundColorSpan span1 = new ForegroundColorSpan(
							Color.WHITE);

					int ix = js.indexOf(cont);
					span.setSpan(span1, ix, ix + cont.length(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

					ImageSpan span2 = new ImageSpan(drawable, 1);
					int ix1 = js.indexOf("[pic]");
					span.setSpan(span2, ix1, ix1 + "[pic]".length(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

					TextView t1 = new TextView(activity);
					t1.setText(span);
					t1.setTextColor(Color.BLACK);
					t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSize);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(ViewDraw.screenWidth * 8 / 320, 0, 0, 0);
					layout.addView(t1, lp);
				}
				
				if (hasFast) {
					for (int i = 0; i < conds.length; i++) {
						int id = conds[i][0];
						int num = conds[i][1];

						String name = Mission.getConditionName(a02, id);

						// Fast items include zero counts. A zero count shows the name without a
						// number.
						if (num >= 0 && name != null) {
							Item item = markerItems.elementAt(i);

							if (item != null) {
								addItemRow(activity, layout, item, name, num,
										(byte) i);
							}
						}
					}
				}
				rowCount += 1;
			}

			if (hasSel) {

				Paint p1 = new Paint();
				Button_MMO2 tt1 = new Button_MMO2(activity);

				p1.setTextSize(Common.titleTextSize);
				String rewardTitle = (String) Common
						.getText(R.string.AWARD_SELECT);
				int h = ViewDraw.measureText(rewardTitle, p1);

				tt1.addButton(
						ViewDraw.screenWidth * 18 / 320,
						(h + (ViewDraw.screenWidth * 30 / 320))
								/ 2 - ViewDraw.screenWidth*2/320, " "
								+ Html.fromHtml(rewardTitle), 2, 0, 0xffff00,
						ViewDraw.screenWidth * 16 / 320, true);
			
				tt1.setBackgroundResource(R.drawable.bg_19);

				LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
						ViewDraw.screenWidth * 276 / 320,
						ViewDraw.screenWidth * 30 / 320);
				
				layoutParams1.setMargins(ViewDraw.screenWidth*2/320, ViewDraw.screenWidth*5/320, ViewDraw.screenWidth * 0 / 320, 0);
				layout.addView(tt1, layoutParams1);

				int de = 0;
				for (int i = 0; i < conds.length; i++) {
					int id = conds[i][0];
					int num = conds[i][1];

					String name = Mission.getConditionName(a02, id);

					Item item = null;

					// Only pairs with a count of zero or less are choices. A positive count
					// belongs to the fast-reward list above.
					if (num > 0 || name == null)
						continue;

					item = markerItems.elementAt(i);

					if (item == null) {
						continue;
					}

					// The "or" separator goes between choices, never before the first. de counts
					// the choice rows that were actually added.
					if (de > 0) {
						TextView t = new TextView(activity);

						String s = Common.colorText((String) Common.getText(R.string.OR), Color.WHITE);
						t.setText(Html.fromHtml(s));
						t.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSize);
						t.setTextColor(Color.WHITE);
						Paint pe = t.getPaint();
						pe.setFakeBoldText(true);

						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.FILL_PARENT);
						layoutParams.setMargins(ViewDraw.screenWidth * 8 / 320, 0, 0,
								0);
						layout.addView(t, layoutParams);
					}
					// Choice counts are stored as zero or negative and negated for display. For
					// example, a count of -3 shows as "namex3", and zero shows the name alone.
					addItemRow(activity, layout, item, name, -num, (byte) i);
					de++;
				}
				// Each choice adds one row to the busy count, so three choices add 3.
				rowCount += de;
			}

			if (texts != null && !texts.equals("")) {

				Paint p1 = new Paint();
				Button_MMO2 tt1 = new Button_MMO2(activity);

				p1.setTextSize(Common.titleTextSize);
				String rewardTitle = (String) Common
						.getText(R.string.MISSION_INFO_1);
				int h = ViewDraw.measureText(rewardTitle, p1);

				tt1.addButton(
						ViewDraw.screenWidth * 18 / 320,
						(h + (ViewDraw.screenWidth * 30 / 320))
								/ 2 - ViewDraw.screenWidth*2/320, " "
								+ Html.fromHtml(rewardTitle), 2, 0, 0xffff00,
						ViewDraw.screenWidth * 16 / 320, true);
				
				tt1.setBackgroundResource(R.drawable.bg_19);

				LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
						ViewDraw.screenWidth * 276 / 320,
						ViewDraw.screenWidth * 30 / 320);
				
				layoutParams1.setMargins(ViewDraw.screenWidth*2/320, ViewDraw.screenWidth*5/320, ViewDraw.screenWidth * 0 / 320, 0);
				layout.addView(tt1, layoutParams1);

				String s = Common.formatText(texts);

				TextView t = new TextView(activity);
				t.setTextColor(Color.WHITE);
				t.setText(Html.fromHtml(
						s));
				t.setTextSize(Common.infoTextSize);
				layout.addView(t);
				
				// long texts take two rows
				if(texts.length()>90){
					rowCount += 2;
				}else{
					rowCount += 1;
				}
			}
			
			// The requester section appears only when ownerTitle is non-empty and adds one row.
			if (a02.ownerTitle != null && !a02.ownerTitle.equals("")) {
				
				Common.formatText(texts);

				Paint p = new Paint();
				Button_MMO2 tt = new Button_MMO2(activity);

				p.setTextSize(Common.titleTextSize);
				String rt = (String) Common
						.getText(R.string.REQUEST_INFORMATION);
				int hh = ViewDraw.measureText(rt, p);

				tt.addButton(
						ViewDraw.screenWidth * 18 / 320,
						(hh + (ViewDraw.screenWidth * 30 / 320))
								/ 2 - ViewDraw.screenWidth*2/320, " "
								+ Html.fromHtml(rt), 2, 0, 0xffff00,
						ViewDraw.screenWidth * 16 / 320, true);
				
				tt.setBackgroundResource(R.drawable.bg_19);

				LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
						ViewDraw.screenWidth * 276 / 320,
						ViewDraw.screenWidth * 30 / 320);
				
				layoutParams1
						.setMargins(ViewDraw.screenWidth*2/320, ViewDraw.screenWidth*5/320, ViewDraw.screenWidth * 0 / 320, 0);
				layout.addView(tt, layoutParams1);

				// This shows as "title name(kind,sub)", with kind and sub printed as ints.
				rt = a02.ownerTitle + " " + a02.ownerName + "("
						+ (int) a02.ownerKind + "," + (int) a02.ownerSub + ")";
				
				TextView tiii = new TextView(activity);
				tiii.setTextColor(Color.WHITE);
				tiii.setText(Html.fromHtml(rt));
				tiii.setTextSize(Common.infoTextSize);
				layout.addView(tiii);
				
				rowCount += 1;
			}
			
			// busy is raised only when the rows counted for this mission exceed two. It was
			// cleared at the start, so a null mission always leaves it false.
			if(rowCount > 2){
				busy = true;
			}
		}
	}
}
