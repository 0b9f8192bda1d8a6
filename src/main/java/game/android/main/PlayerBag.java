/*
 * Keeps one player's items in a fixed 190-entry array split by index: worn equipment at 0–19, a
 * bag from 20 to bagEnd, and four storage boxes from 50 up to 189. It offers moving, stacking,
 * equipping, consuming, repairing and effect-summing over those ranges. Relocations go through
 * swapSlots, which also rewrites each moved item's equipSlot so the item's recorded index follows
 * it; moveItem and stackItems sit on top of it. The public move, equip and unequip methods call
 * into those. Quantity changes from consuming, removing and putting are reported to
 * World.onItemCountChanged, and equipment changes recompute the owner's attack range and defense
 * when an owner is set.
 */
package game.android.main;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

//////////////////////////////////////////////////////////////////////////////

public class PlayerBag
{
	// 物品欄位類別對應的裝備格 (-1 為無效, -3 與 -11 為兩格共用)
	public  static final byte[]	slotKinds =
	{
		-1, 0, 1, 2, 10, 9, 5, 6, 7, 8, -11, 4, 3, -3, -3, 3, -3, -3, 3, -3, -3, -3, -3, -3,
		4, -3, 14, 13, -1, -1, -1, -1, 15, -1, -1, -1, -3, 18, 16
	};

	public  static byte  unset            = -1;
	/**
	 * Stamped onto newly created bag items by putItem through Item.copyWithOwner.
	 */
	public int   ownerIndex       = 0;
	/**
	 * Bag size in rows of 10; bagEnd is the last bag index, so 3 rows give indices 20..49.
	 */
	public int   bagRows          = 3;
	public int   boxRows          = 3;
	public int   extraRows        = 1;
	/**
	 * With the default 3 rows this is 3*10+20-1 = 49, the last bag index.
	 */
	public int   bagEnd           = (byte)( bagRows  * 10 + 20 - 1);
	public int   boxEnd           = (byte)( boxRows  * 10 + 50 - 1);
	public int   extraEnd         = (short)(extraRows * 50 + 140 - 1);
	/**
	 * Single flat store for every region; all range checks below compare against 190.
	 */
	public Item[] slots           = new Item[190];
	/**
	 * When null, equipment changes skip the stat recalculation and World notifications get a null
	 * owner.
	 */
	Player owner = null;

	// 中包建構元
	public PlayerBag()
	{
	}

	// 中包建構元
	public PlayerBag(Player theOwner)
	{
		owner = theOwner;
		if (owner != null)
		{
			// The owner's rankLevel sets the bag rows and gradeLevel sets the box rows; for
			// example, rankLevel 4 gives bagEnd 4*10+19 = 59, and gradeLevel 2 gives boxEnd
			// 2*30+49 = 109.
			ownerIndex = owner.modelId;
			bagRows   = owner.rankLevel;
			bagEnd    = bagRows   * 10 + 20 - 1;
			boxRows   = owner.gradeLevel;
			boxEnd    = boxRows   * 30 + 50 - 1;
		}
	}

	// 中包建構元
	public PlayerBag(Player theOwner, int theBagRows, int theBoxRows)
	{
		// Runs the owner-based setup first, so the explicit row counts given here override the
		// ones read from the owner.
		this(theOwner);
		bagRows = theBagRows;
		bagEnd  = bagRows * 10 + 20 - 1;
		boxRows = theBoxRows;
		boxEnd  = boxRows * 30 + 50 - 1;
	}

	//
	// 以下為 Logic API
	//

	// 敘述 : 算連續欄位某效果的總和
	// 輸入 : theEffectType    想算的效果
	//        theBeginRow      連續欄位起點
	//        theEndRow        連續欄位終點
	// 輸出 : theSum           效果總和
	private int sumEffect(byte theEffectType, int theBeginRow, int theEndRow)
	{
		int theSum = 0;
		// Both bounds are inclusive and are not range-checked, so callers must pass indices inside
		// 0..189.
		for (int theRow = theBeginRow; theRow <= theEndRow; theRow++)
		{
			Item theItem = slots[theRow];
			if (theItem != null)
			{
				theSum += theItem.getStat(theEffectType);
			}
		}
		return theSum;
	}

	// 敘述 : 搬動或換 slots
	// 輸入 : theSource      從
	//        theDest        到
	//        theAmount      個數
	// 輸出 : theStatus      0 成功, -1 失敗, -3 欄位無效
	private synchronized short moveItem(short theSource, short theDest, short theAmount)
	{
		// Stays -3 when either index is outside 0..189, and falls through unchanged when the
		// source slot is empty.
		short theStatus = -3;
		if (((theSource >= 0) && (theSource < 190)) &&
			((theDest   >= 0) && (theDest   < 190)))
		{
			Item theSourceItem = slots[theSource];
			Item theDestItem   = slots[theDest];

			// 確認有物品
			if (theSourceItem != null)
			{
				// 單純移動還是堆疊
				if (theDestItem == null)
				{
					// 移動全部
					if (theSourceItem.quantity == theAmount)
					{
						// When the destination is empty and the whole stack is requested, the move
						// is a plain swap with an empty slot.
						theStatus = swapSlots(theSource, theDest) ? (short) 0 : (short) -1;
					}
					// 移動部分
					else if (theSourceItem.quantity > theAmount)
					{
						isValid();
						theStatus = 0;
					}
					else
					{
						// 拒絕
						theStatus = -1;
					}
				}
				else
				{
					// Different items simply trade places; the same itemId at the destination
					// merges quantities instead.
					if (theSourceItem.itemId != theDestItem.itemId)
					{
						theStatus = swapSlots(theSource, theDest) ? (short) 0 : (short) -1;
					}
					else
					{
						// 堆疊物品
						theStatus = stackItems(theSource, theDest, theAmount) ? (short) 0 : (short) -1;
					}
				}
			}
		}
		return theStatus;
	}

	// 敘述 : 堆疊物品
	// 輸入 : theSource      從
	//        theDest        到
	//        theAmount      個數
	// 輸出 : theStatus      是否成功
	private synchronized boolean stackItems(short theSource, short theDest, short theAmount)
	{
  		boolean theStatus = false;

		// Equal indices are refused here, so a stack is never merged with itself.
		if (((theSource >= 0) && (theSource < 190)) &&
			((theDest >= 0) && (theDest < 190)) && (theSource != theDest))
		{
			// 確認元件存在
			Item theSourceItem = slots[theSource];
			Item theDestItem   = slots[theDest];

			// 確認物品存在
			if ((theSourceItem != null) && (theDestItem != null))
			{
				if ((theSourceItem != null) && (theDestItem == null)) // 放到空格
				{
					slots[theDest]  = theSourceItem;
					theSourceItem.equipSlot = theDest;
					slots[theSource] = null;
					theStatus = true;
				}
				else if ((theSourceItem == null) && (theDestItem != null)) // 從空格拿回
				{
					slots[theSource] = theDestItem;
					theDestItem.equipSlot = theSource;
					slots[theDest] = null;
					theStatus = true;

				}
				else if (theAmount > 0 && theSourceItem.quantity >= theAmount)
				{
					// 堆疊物品
					int theTotal  = theDestItem.quantity + theAmount;
					int theMax    = 99;

					// 堆疊最大值
					if (theTotal >= theMax)
					{
						theTotal = theMax;
					}

					// 更新目的堆疊
					int theRemain = theSourceItem.quantity + theDestItem.quantity - theTotal;
					slots[theDest].quantity   = (byte)theTotal;
					slots[theSource].quantity = (byte)theRemain;

					// 清除空堆疊
					if (slots[theSource].quantity == 0) {
						slots[theSource] = null;
					} else {
						short items =  slots[theSource].quantity;
					}

					// 清除空堆疊
					if (slots[theDest].quantity == 0) {
						slots[theDest] = null;
					} else {
						short items =  slots[theDest].quantity;
					}

					theStatus = true;
				}

			}
		}

		return theStatus;
	}

	// 敘述 : 換 slots
	// 輸入 : theSource      從
	//        theDest        到
	// 輸出 : bIsOK          欄位有效時為 true
	private synchronized boolean swapSlots(short theSource, short theDest)
	{
		boolean bIsOK = false;

		if (((theSource >= 0) && (theSource < 190)) &&
				((theDest   >= 0) && (theDest < 190)))
		{
			// Both references are read before either write, so the two items trade places without
			// a temporary slot being lost.
			Item theSourceItem = slots[theSource];
			Item theDestItem  = slots[theDest];

			// 移動 (有效換, 如果有物品)
			slots[theDest] = theSourceItem;
			if(slots[theDest] != null)
			{
				// Keeps the item's own index in step with its new position; moveToBox and
				// moveToBag read equipSlot as the source index.
				slots[theDest].equipSlot = theDest;
			}

			slots[theSource] = theDestItem;
			if(slots[theSource] != null)
			{
				slots[theSource].equipSlot = theSource;
			}

			// Reports success for any in-range pair, including two empty slots or a slot swapped
			// with itself.
			bIsOK = true;
		}

		return bIsOK;
	}

	// 敘述 : 列裝備方法
	// 輸入 : theEquipType   類別值
	// 輸出 : theEquips      所有找到的裝備列表 (已排序)
	public static Vector<Item> listItemsByType(byte theEquipType)
	{
		Vector theEquips = null;
		Vector<Item> candidateEquips = new Vector<Item>();

		PlayerBag theBag = World.getPlayerBag();

		if (theBag != null)
		{
			// 掃 20 ~ 49 格看相符類別的裝備
			for (short theIndex = 20; theIndex <= 49; theIndex++)
			{
				Item theItem = theBag.getItem(theIndex);
				if (theItem != null)
				{
					if (theItem.itemType == theEquipType)
					{
						// Only items whose isTradeRestricted() returns true are kept; every other
						// item of the matching type is skipped.
						if(!theItem.isTradeRestricted()){
							continue;
						}

						if(theItem.itemType == 93){
							// 由大到小
							for(int i=0; i<candidateEquips.size() || candidateEquips.size() == 0; i++)
							{
								if(candidateEquips.size() == 0){
									candidateEquips.add(theItem);
									break;
								}

								Item candidate = candidateEquips.get(i);

								// For type 93 the list runs from highest to lowest levelReq, and a
								// tie puts the newer item in front.
								if(theItem.levelReq>=candidate.levelReq)
								{
									candidateEquips.add(i, theItem);
									break;
								}
								// 已到最後一個
								else if(i == candidateEquips.size()-1)
								{
									candidateEquips.add(i+1,theItem);
									break;
								}
							}

						}
						else{
							// 由小到大
							for(int i=0; i<candidateEquips.size() || candidateEquips.size() == 0; i++)
							{
								if(candidateEquips.size() == 0){
									candidateEquips.add(theItem);
									break;
								}

								Item candidate = candidateEquips.get(i);

								// Ascending order. Example: with levels [5, 10], a new 7 fails
								// against 5 at i=0, then at i=1 it satisfies 7<=10 and is inserted
								// there, giving [5, 7, 10].
								if(theItem.levelReq<=candidate.levelReq)
								{
									candidateEquips.add(i, theItem);
									break;
								}
								else if(i == candidateEquips.size()-1) // 已到最後一個
								{
									candidateEquips.add(i+1,theItem);
									break;
								}
							}

						}
					} // 相符類別
				} // 有效物品
			}

			theEquips = candidateEquips;
		} // 背包存在

		return theEquips;
	}

	// 敘述 : 回傳物品欄位類別對應的裝備格
	// 輸入 : theSlot        物品欄位類別
	// 輸出 : theKind        裝備格, 無效時為 -1
	public static  short slotKindOf(short theSlot) {
		short theKind = -1;

		// Any category outside the table, including a negative one, maps to -1.
		if(theSlot < 0 || theSlot >= slotKinds.length){
			theKind = -1;

		}
		else
			theKind = slotKinds[theSlot];

		return theKind;
	}

	// 敘述 : 部分移動時使用, 一律成功
	// 輸出 : true
	private synchronized boolean isValid()
	{
		return true;
	}

	// 敘述 : 把背包內的物品穿到對應裝備格
	// 輸入 : theTarget      背包欄位
	// 輸出 : theStatus      { 裝備格, 原欄位, 額外欄位 }, 失敗時為 null
	private synchronized short[] planSlotMove(short theTarget) {
		short[] theStatus = null;

		// Only an item sitting in the bag, between 20 and bagEnd, can be equipped. The returned
		// triple holds the equipment slot, the bag slot that now holds whatever was taken off (or
		// nothing), and a second bag slot used for a displaced item, or -1.
		if ((theTarget >= 20) && (theTarget <= bagEnd))
		{
			Item theTargetItem = slots[theTarget];
			if (theTargetItem != null)
			{
				short theTargetKind = slotKindOf((short)theTargetItem.slot);
				if (theTargetKind != -1)
				{
					// Category -11 shares equipment slots 11 and 12. The loop counts how many of
					// them are occupied, and that count picks how the new item is placed.
					if (theTargetKind == -11)
					{
						byte theItemCount = 0;
						for (byte i = 11; i <= 12; i++) {
							if (slots[i] != null) {
								theItemCount++;
							}
						}

						short theItems = theItemCount;

						// 11、12 兩格都有物品時, 換下 11 格並把 12 格移到 11 格; 否則放入空格
						theStatus = new short[] { -1, -1, -1 };
						// When both slots are full, the first swap sends the old 11 item into the
						// bag slot and puts the new item in 11. The second swap then moves the new
						// item to 12 and the old 12 item to 11, so the result is {12, target, -1}.
						if (theItems == 2) {

							swapSlots((short) 11, theTarget);
							swapSlots((short) 12, (short) 11);
							theStatus[0] = 12;
							theStatus[1] = theTarget;
						} else if (theItems == 1) {
							byte theEmptySlot = -1;
							for (byte i = 11; i <= 12; i++) {
								if (slots[i] == null) {
									theEmptySlot = i;
									break;
								}
							}
							// With exactly one occupied slot, the new item takes the empty one and
							// the bag slot becomes empty.
							swapSlots((short) theEmptySlot, theTarget);
							theStatus[0] = theEmptySlot;
							theStatus[1] = theTarget;
						} else {
							swapSlots((short) 11, theTarget);
							theStatus[0] = 11;
							theStatus[1] = theTarget;
						}
					} else {

						// Category -3 spans slots 3 and 4. When both are full, the item in 4 needs
						// a free bag slot of its own besides the target slot.
						if (theTargetKind == -3)
						{
							byte theItemCount = 0;
							for (byte i = 3; i <= 4; i++) {
								if (slots[i] != null) {
									theItemCount++;
								}
							}

							short theItems = theItemCount;

							// 背包空格不夠放換下來的物品
							if (countEmptyBagSlots() < theItems - 1) {
								theStatus = null;
							} else {
								theStatus = new short[] { -1, -1, -1 };

								// 3、4 兩格都有物品, 4 格移到背包空格
								if (theItems == 2) {

									short theEmptySlot = findEmptyBagSlot();
									if(theEmptySlot < 0){
										theStatus = null;
									}
									else{
										// The old slot-4 item goes to the empty bag slot, the new
										// item goes into 3, and the old slot-3 item takes the
										// target's place. That is why all three entries of the
										// result are filled.
										swapSlots((short) 4, theEmptySlot);
										swapSlots((short) 3, theTarget);

										theStatus[0] = 3;
										theStatus[1] = theTarget;
										theStatus[2] = theEmptySlot;
									}
								} else if (theItems == 1) {
									// 3 格有物品, 直接換
									if (slots[3] != null) {
										swapSlots((short) 3, theTarget);
										theStatus[0] = 3;
										theStatus[1] = theTarget;
									}
									// 4 格有物品, 換下後與 3 格對調
									else if (slots[4] != null) {
										// The first swap puts the new item in 4 and the old 4 item
										// in the bag. The second swap moves the new item up to 3,
										// leaving 4 empty.
										swapSlots((short) 4, theTarget);
										swapSlots((short) 4, (short) 3);
										theStatus[0] = 3;
										theStatus[1] = theTarget;
									} else {
										theStatus = null;
									}
								} else {
									swapSlots((short) 3, theTarget);
									theStatus[0] = 3;
									theStatus[1] = theTarget;
								}
							}
						} else {
							// A slot-4 item cannot be put on while slot 3 holds a -3 item that
							// spans both slots. This path and the failed swap below return before
							// the stat recalculation.
							if (theTargetKind == 4
												&& slots[3] != null)
							{
								short theItemKindX = (short)slots[3].slot;
								short theItemKind = slotKindOf(theItemKindX);
								if( theItemKind == -3)
									return theStatus;
							}

							// 移動 (有效換, 如果有物品)
							if(swapSlots(theTargetKind, theTarget)){
								theStatus = new short[]{theTargetKind, theTarget, -1};
							}
							else
								return theStatus;
						}
					}

					// The items that ended up in the bag slots have their set bonus switched off;
					// the item now worn is left alone.
					if (theStatus != null && theStatus.length >= 3) {
						short theAddItem = theStatus[1];
						short theRemoveItem = theStatus[2];
						if (theAddItem >= 0 && slots[theAddItem] != null) {
							slots[theAddItem].setItemSetActive(false);
						}
						if (theRemoveItem >= 0 && slots[theRemoveItem] != null) {
							slots[theRemoveItem].setItemSetActive(false);
						}
					}

					// 重新計算主人數值
					if(owner != null){
						// Runs after every non-failing arrangement so the owner's cached attack
						// range and defense match the new equipment.
						owner.minAttack = owner.calcAttackRange()[0];
						owner.maxAttack = owner.calcAttackRange()[1];
						owner.defense = owner.calcDefense();
					}
				} // 目標有效
			} // 目標物品存在
		} // 目標在包範圍內
		return theStatus;
	}

	//
	// 以下為 Query API
	//


	// 敘述 : 找背包內第一個類別為 92 的物品
	// 輸出 : theTarget        欄位, 沒有時為 -1
	public final byte findSpecialItemSlot(){
		byte theTarget =	-1;

		// Placeholders with quantity 0 are skipped, so an emptied limited item is never reported.
		for (int theSkillRow = 20;
						theSkillRow <= bagEnd;
						theSkillRow++)
		{
			Item theSkillItem = slots[theSkillRow];

			if ((theSkillItem != null && theSkillItem.quantity != 0) &&
					((theSkillItem.itemType == 92) || (theSkillItem.subType == 92)))
			{
				theTarget = (byte) theSkillRow;
				break;
			}

		}

		return theTarget;
	}


	// 敘述 : 算裝備欄某效果之加總
	// 輸入 : theEquipmentType 想要算的效果
	// 輸出 : theSum           效果總和
	public final int sumEquipStat(byte theEquipmentType)
	{
		int theSum = 0;
		switch (theEquipmentType)
		{
			// Each case reads a different region: 40 sums only slot 4, 41 and 42 sum every
			// equipment slot, and 75–77 read only slot 3. Any other type yields 0.
			case 40:
				theSum = sumEffect(theEquipmentType, 4, 4);
			break;

			case 41:
			case 42:
				theSum = sumEffect(theEquipmentType, 0, 19);
			break;

			case 75:
			case 76:
			case 77:
				if (slots[3] == null)
				{
					// 3 格沒有物品
					if (theEquipmentType == 77){
						theSum = 1;
					}

				}
				else
				{
					theSum = slots[3].getStat(theEquipmentType);
				}
			break;

			default:
			break;
		}

		return theSum;
	}


	// 敘述 : 算中包內某個類別之數量加總
	// 輸入 : theItemType      想要算的類別
	// 輸出 : theSum           數量
	public final int countByType(int theItemType)
	{
		int	theSum = 0;
		// Compares itemId with the given value and adds whole quantities across bag slots
		// 20..bagEnd.
		for (byte theRow = 20; theRow <= bagEnd; theRow++)
		{
			Item theItem = slots[theRow];

			if ((theItem != null) && (theItem.itemId == theItemType ))
			{
				theSum += theItem.quantity;
			}
		}
		return theSum;
	}


	// 敘述 : 從中包移除某類別的物品
	// 輸入 : theItemType      想要移除的類別
	//        theAmount        數量
	// 輸出 : theStatus        0 成功, -1 數字錯誤, -2 數量不足
	public final int removeItemsByType(int theItemType, int theAmount)
	{
		int theStatus = 0;
		// The amount is checked against the bag total first, so the removal either takes
		// everything requested or changes nothing.
		if (theAmount < 0)
		{
			// 數字錯誤
			theStatus = -1;
		}
		else if (theAmount <= countByType(theItemType))
		{

			int theRemove = theAmount; // 要移除數量

			for (byte theRow = 20; theRow <= bagEnd; theRow++)
			{
				Item theItem = slots[theRow];
				if (theItem != null && theItem.itemId == theItemType)
				{
					// Stackable items lose as much as is still needed, up to their own quantity.
					// Others are cleared one slot per unit. Example: removing 5 from stacks of 3
					// and 4 clears the first stack (2 still needed), then leaves 2 in the second.
					if (theItem.isTimedEquip())
					{
						// 可堆疊
						int theNum = (theItem.quantity < theRemove)
							? theItem.quantity
							: theRemove;

						theItem.quantity -= theNum;
						if (theItem.quantity == 0)
							slots[theRow] = null;

						theRemove -= theNum;
					}
					else
					{
						slots[theRow] = null;
						theRemove--;
					}

					if (theRemove <= 0) {
						break;
					}
				}
			}

			// Reports the full requested amount as a negative change once, after all slots are
			// updated.
			World.onItemCountChanged(owner, theItemType, -theAmount);

			// 成功清除
			theStatus = 0;
		}
		else
		{
			// 沒有這麼多數量
			theStatus = -2;
		}

		return theStatus;
	}


	// 敘述 : 將裝備新增到中包
	// 輸入 : theEquips       要增加的物品
	// 輸出 : theStatus       一般回传值
	public final int addItems(Vector theEquips)
	{
		int theStatus = 0;
		// 確認資料結構
		if (slots == null)
		{
			theStatus = -3;
		}
		else if (theEquips == null)
		{
			theStatus = -3;
		}
		else
		{
			// 加装备进入该包
			for (int theIndex = 0; theIndex < theEquips.size(); theIndex++)
			{
				Item theItem = (Item)theEquips.elementAt(theIndex);
				int theItemStatus = addItem(theItem);
				if (theItemStatus != 0)
				{
					theStatus = theItemStatus;
				}
			}
		}
		return theStatus;
	}


	// 敘述 : 新增物品到它記錄的欄位
	// 輸入 : theItem       要增加的物品
	// 輸出 : theStatus     一般回传值
	public final int addItem(Item theItem)
	{
		int theStatus = -3;
		if (slots != null)
			if (theItem != null)
			{
				// The item is placed exactly at its recorded equipSlot, never searched for a free
				// slot; an occupied or out-of-range index gives -2, and a null item gives -3.
				short theSlot = theItem.equipSlot;
				if ((theSlot >= 0) && (theSlot < 190))
				{
					if (slots[theSlot] != null)
					{
						theStatus = -2;
					}
					else
					{
						slots[theSlot] = theItem;
						theStatus      = 0;
					}
				}
				else
				{
					theStatus = -2;
				}
			}
		return theStatus;
	}


	// 敘述 : 算裝備欄可修理的裝備數目
	// 輸入 : theSlotList     不可為 null
	// 輸出 : theTotal        數目
	public final int countRepairable(Model theSlotList)
	{
		int theTotal = 0;
		// The argument is only tested for null, and the count covers equipment rows 0..18.
		if (theSlotList == null)
		{
			theTotal = -3;
		}
		else
		{
			for (short theRow = 0; theRow < 19; theRow++)
			{
				Item theItem = slots[theRow];

				if (theItem != null)
				{
					if (theItem.isEquipment() && theItem.isRepairable())
					{
						theTotal++;
					}
				}
			}
		}

		return theTotal;
	}

	// 敘述 : 修理所有裝備
	// 輸入 : theOwner        主人
	// 輸出 : theStatus       一般回传值
	public final int repairAll(Player theOwner)
	{
		int theStatus = 0;
		if (theOwner == null)
		{
			// 主人不存在
			theStatus = -3;
		}
		else
		{
			// Walks equipment rows 0..16 and stops at the first repair that returns a negative
			// status, so earlier repairs stay paid and applied.
			for (short theRow = 0; theRow < 17; theRow++)
			{

				Item theItem = slots[theRow];
				if (theItem != null)
				{
					if (theItem.isEquipment())
					{
						theStatus = equipItem(theOwner, theRow);
						if (theStatus < 0)
						{
							// 無法修理
							break;
						}
					}
				}
			}
		}
		return theStatus;
	}


	// 敘述 : 修理裝備
	// 輸入 : theOwner        主人
	//        theSlot         該處 slots 存在所要修的裝備
	// 輸出 : theStatus       一般回传值
	public final int equipItem(Player theOwner, short theSlot)
	{
		int theStatus = -3;
		// 確認主人存在
		if (theOwner != null)
		{
			// 確認裝備存在且為裝備
			Item theItem = ((theSlot >= 0) && (theSlot < 190) && (slots != null))
				? slots[theSlot]
				: null;
			if (theItem != null)
			{
				if (!theItem.isEquipment())
				{
					// 不是裝備
					theStatus = -6;
				}
				else
				{
					// A negative cost gives -1 and a cost above the owner's stat 17 gives -2.
					// Otherwise the cost is taken through applyEvent, durability is restored to
					// its maximum, and World is told to refresh the equipment.
					int theCost = theItem.getRepairCost();
					if (theCost < 0)
					{
						theStatus = -1;
					}
					else
					{
						if (theCost > theOwner.getStat((byte) 17))
						{
							// 沒有錢
							theStatus = -2;
						}
						else
						{
							// 修復裝備
							theOwner.applyEvent((byte) 17, -theCost);
							theItem.durability = theItem.maxDurability;
							World.refreshEquipment();
							theStatus = 0;
						}
					}
				}
			}
		}
		return theStatus;
	}

	// 敘述 : 使用消耗品
	// 輸入 : theSlot      哪格 slots 有所想用的道具
	//        theAmount    用多少個
	// 輸出 : theStatus       一般回传值
	public final int useItem(short theSlot, byte theAmount) {
		// Status codes: -1 index out of range, -2 no owner, -3 empty slot, -4 consumeItem refused
		// the amount, 0 on success.
		int theStatus = 0;

		// 確認資料結構
		if ((theSlot >= 0) && (theSlot < 190)) {

			if (owner == null) {
				theStatus = -2;
			} else {
				Item theRedBull = slots[theSlot];

				if (theRedBull == null) {
					theStatus = -3;
				} else {
					int theNewItemAmount = consumeItem((short) theSlot, (int) theAmount);
					if (theNewItemAmount < 0) {
						theStatus = -4;
					} else
					{
						theStatus = 0;
					}
				}
			}
		} // 資料結構有效
		else {
			theStatus = -1;
		}
		return theStatus;
	}


	// 敘述 : 扣除某格物品數量
	// 輸入 : theSlot       欄位
	//        theAmount     數量
	// 輸出 : theStatus     一般回传值
	public final int consumeItem(short theSlot, int theAmount)
	{
		int theStatus = 0;
		Item theItem = ((theSlot >= 0) && (theSlot < 190) && (slots != null))
			? slots[theSlot]
			: null;
		if (theItem == null)
		{
			theStatus = -3;
		}
		else if (theAmount > theItem.quantity)
		{
			theStatus = -2;
		}
		else if (theAmount < 0)
		{
			theStatus = -1;
		}
		else
		{
			theItem.quantity -= theAmount;
			if (theItem.quantity <= 0)
			{
				slots[theSlot] = null;
			}

			// 限量物品
			if (theItem.limited && theItem.limitOwner < 0)
			{
				theItem.limitCount -= theAmount;

				// 用完後留下一個空的佔位物品
				if (slots[theSlot] == null)
				{
					Item newItem = new Item();
					newItem.itemId = 10000;
					newItem.iconIndex = theItem.iconIndex;
					newItem.name = theItem.name;
					newItem.appearance = theItem.appearance;
					newItem.limited = true;
					newItem.limitCount = 0;
					newItem.quantity = 0;
					newItem.equipSlot = theSlot;

					slots[theSlot] = newItem;
				}
			}

			// Uses the consumed item's id even when a placeholder has replaced it in the slot.
			World.onItemCountChanged(owner, theItem.itemId, -theAmount);
		}

		return theStatus;
	}

	// 敘述 : 設定某格物品的浮石
	// 輸入 : theSlot        欄位
	// 輸出 : theStatus      成功為 1, 欄位無效為 0
	public final int setPylons(short theSlot,
		List<Pylon> theDestPylons,
		List<Pylon> theNewPylons)
	{
		int theStatus = 0;

		// A null list leaves that pylon list as it was; a non-null one replaces its contents in
		// order.
		if ((theSlot >= 0) && (theSlot < 190) && (slots != null))
		{
			if (theDestPylons != null)
			{
				slots[theSlot].attachedPylons.clear();
				for (int i = 0;i < theDestPylons.size();i++)
				{
					Pylon p = theDestPylons.get(i);
					slots[theSlot].attachedPylons.add(p);
				}
			}
			if (theNewPylons != null)
			{
				slots[theSlot].basePylons.clear();
				for (int i = 0;i < theNewPylons.size();i++)
				{
					Pylon p = theNewPylons.get(i);
					slots[theSlot].basePylons.add(p);
				}
			}
			theStatus = 1;
		} // 資料結構有效

		return theStatus;
	}

	// 敘述 : 取得某格的物品
	// 輸入 : theDest     欄位
	// 輸出 : theItem     物品
	public final Item getItem(short theDest)
	{

		Item theItem = ((theDest >= 0) && (theDest < 190) && (slots != null))
			? slots[theDest]
			: null;

		return theItem;
	}


	// 敘述 : 找箱子內可堆疊或空的欄位
	// 輸入 : theItem     物品
	//        theDest     哪一個箱子
	//        theAmount   數量
	// 輸出 : theSlot     欄位, 沒有時為 -1
	public final short findBoxSlot(Item theItem, byte theDest, int theAmount)
	{
		short theSlot = -1;

		if (theItem == null)
		{
			// 非法值
		}
		else
		{
			// Box n starts at n*30+50 and spans 30 rows; box 3 has 20 extra rows, so it runs from
			// 140 to 189.
			short theBeginRow = (short)(theDest * 30 + 50);
			short theEndRow   = (short)(theBeginRow + 30 - 1);
			if (theDest == 3)
			{
				theEndRow = (short)(theEndRow + 20);
			}
			// 尋找 (堆疊)
			if (theItem.isTimedEquip())
			{
				for (short theRow = theBeginRow; theRow <= theEndRow; theRow++)
					if ((slots[theRow] != null) && (slots[theRow].itemId == theItem.itemId)
						&& (slots[theRow].isBound() == theItem.isBound()) && ((slots[theRow].quantity + theAmount) <= 99))
					{
						theSlot = theRow;
						break;
					}
			}

			// 尋找 (任意)
			if (theSlot < 0)
			{
				for (short theRow = theBeginRow; theRow <= theEndRow; theRow++)
				{
					if (slots[theRow] == null)
					{
						theSlot = theRow;
						break;
					}
				}
			}
		}

		return theSlot;
	}

	// 敘述 : 把物品移到箱子
	// 輸入 : theItem     物品
	//        theDest     哪一個箱子
	//        theAmount   數量
	// 輸出 : theStatus   一般回傳值
	public final synchronized short moveToBox(Item theItem, byte theDest, short theAmount)
	{
		short theStatus = -2;
		// Returns -2 when the box has no room; otherwise it moves from the item's recorded
		// equipSlot, so that field must match its real index.
		final short theDestSlot = findBoxSlot(theItem, theDest, (int)theAmount);
		if (theDestSlot >= 0)
		{
			final short theSourceSlot = theItem.equipSlot;
			theStatus = moveItem(theSourceSlot, theDestSlot, theAmount);
		}

		return theStatus;
	}


	// 敘述 : 找背包內可堆疊或空的欄位
	// 輸入 : theItem     物品
	//        theAmount   數量
	// 輸出 : theDest     欄位, 沒有時為 -1
	public final short findBagSlot(Item theItem, int theAmount)
	{
		int theDest = -1;
		if (theItem == null)
		{
			// 非法值
		}
		else
		{
			// 尋找 (堆疊)
			if (theItem.isTimedEquip())
			{
				// As in the box search, but the stack must match isConsumable() rather than
				// binding, and it covers bag rows 20..bagEnd.
				for (int theRow = 20; theRow <= bagEnd; theRow++)
					if ((slots[theRow] != null) && (slots[theRow].itemId == theItem.itemId)
						&& (slots[theRow].isConsumable() == theItem.isConsumable()) && ((slots[theRow].quantity + theAmount) <= 99))
					{
						theDest = theRow;
						break;
					}
			}

			// 尋找 (任意)
			if (theDest < 0)
			{
				short theEndRow = (short)bagEnd;
				for (int theRow = 20; theRow <= theEndRow; theRow++)
				{
					if (slots[theRow] == null)
					{
						theDest = theRow;
						break;
					}
				}
			}
		}

		return (short)theDest;
	}

	// 敘述 : 把物品放進背包
	// 輸入 : theItem     物品
	//        theAmount   數量
	// 輸出 : theStatus   欄位, 失敗時為負值
	public final short putItem(Item theItem, short theAmount)
	{
		short theStatus = -3;

		if (theItem == null)
		{
			// 非法值
		}
		else if (theAmount == 0)
		{
			theStatus = -2;
		}
		else if (theItem.isTimedEquip() && !(theAmount <= 99))
		{
			theStatus = -2;
		}
		else
		{
			short theDest = findBagSlot(theItem, (int)theAmount);
			if (theDest >= 0)
			{
				if (slots[theDest] != null)
				{
					if (!theItem.isTimedEquip())
					{
						theStatus = -1;
					}
					else
					{
						// Adds to an existing stack, reports the change, and returns that slot
						// index.
						slots[theDest].quantity += theAmount;
						World.onItemCountChanged(owner, theItem.itemId, theAmount);
						theStatus = theDest;
					}
				}
				else
				{
					if (!theItem.isTimedEquip())
						theAmount = 1;

					// The bag stores a new object made from the given item, owner index, slot and
					// amount, not the argument itself.
					Item newItem = Item.copyWithOwner(theItem, ownerIndex, theDest, theAmount);

					slots[theDest] = newItem;

					// Only the new-slot path sets World's dirty flag 3; stacking onto an existing
					// slot does not.
					World.setDirty(3);

					World.onItemCountChanged(owner, newItem.itemId, theAmount);
					theStatus = theDest;
				}
			}
		}

		return theStatus;
	}


	// 敘述 : 算某段欄位內有物品的欄位數目
	// 輸入 : theBegin        起點
	//        theEnd          終點
	// 輸出 : theCount        有物品的欄位數目
	public final short countOccupied(short theBegin, short theEnd)
	{
		short theCount = 0;

		// Inclusive and unchecked bounds; callers must keep both ends inside 0..189.
		for (short theRow = theBegin; theRow <= theEnd; theRow++)
		{
			Item theItem = slots[theRow];

			if (theItem != null)
			{
				++theCount;
			}
		}
		return theCount;
	}

	// 敘述 : 設定背包行數
	// 輸入 : theRows         行數
	public final void setBagRows(int theRows)
	{
		bagRows  = theRows;
		// Row count to last index: for example, 5 rows give 5*10+19 = 69.
		bagEnd   = bagRows * 10 + 20 - 1;
	}


	// 敘述 : 設定套裝狀態
	// 輸入 : theEffect       套裝 ID
	//        theIsActive     是否啟用
	public final void setItemSetActive(int theEffect, boolean theIsActive)
	{
		// Only worn equipment with a matching setId is changed; bag and box items are left alone.
		for (short theRow = 0; theRow <= 19; theRow++)
		{
			Item theEquip = slots[theRow];
			if ((theEquip != null) && (theEquip.setId == theEffect))
			{
				theEquip.setItemSetActive(theIsActive);
			}
		}
	}


	//
	// 以下為 Simple API
	//


	// 敘述 : 算裝備欄某類別的浮石加成
	// 輸入 : theEquipmentType 類別
	// 輸出 : theOut          值
	public final int sumPylonBonus(byte theEquipmentType)
	{
		int theOut = 0;

		for(int theSlot = 0; theSlot <= 19; theSlot++) {
			Item theEquip = slots[theSlot];
			if (theEquip != null){

				// 浮石加成
				if(theEquip.attachedPylons.size() > 0){
					// Pylons are keyed by grade with their power as the value, so a later pylon of
					// the same grade on one item replaces an earlier one. Example: grades 5/power
					// 3 and 5/power 4 contribute 4, not 7. The effect type is then looked up as a
					// grade.
					Map pylonSet = new HashMap();
					for(int k=0;k < theEquip.attachedPylons.size();k++) {

						Pylon pylon = (Pylon)theEquip.attachedPylons.get(k);
						pylonSet.put(pylon.getGrade(), pylon.getPower());
					}

					if(pylonSet.get((int) theEquipmentType) != null)
						theOut += (Integer)pylonSet.get((int) theEquipmentType);
					
				}


			}

		}

		return theOut;

	}


	// 敘述 : 算裝備欄某效果的總值 (物品效果, 綁定效果與浮石加成)
	// 輸入 : theEffectType   效果
	// 輸出 : theSum          總值
	public final int getEffectValue(byte theEffectType)
	{
		int theSum = 0;
		for (int theSlot = 0; theSlot <= 19; theSlot++)
		{
			Item theEquip = slots[theSlot];
			// A broken item gives no effects, as in Item.getStat.
			if ((theEquip != null) && (theEquip.durability > 0))
			{
				if (theEquip.effect1Id == theEffectType)
					theSum += theEquip.effect1Value;
				if (theEquip.effect2Id == theEffectType)
					theSum += theEquip.effect2Value;
				if (theEquip.isBound())
				{
					if (theEquip.bindEffect1Id == theEffectType)
						theSum += theEquip.bindEffect1Value;
					if (theEquip.bindEffect2Id == theEffectType)
						theSum += theEquip.bindEffect2Value;
				}
			}
		}

		return theSum + sumPylonBonus(theEffectType);
	}


	// 敘述 : 算特定格子的數量
	// 輸入 : theDest         那一欄
	// 輸出 : theQuantity     量
	public final int getQuantity(short theDest)
	{

		Item theChip = ((theDest >= 0) && (theDest < 190) && (slots != null))
			? slots[theDest]
			: null;

		// An empty or out-of-range slot reads as quantity 0.
		int theQuantity = (theChip == null)
			? 0
			: theChip.quantity;

		return theQuantity;
	}


	// 敘述 : 把整格物品移到空格
	// 輸入 : theSource      從
	//        theDest        到
	// 輸出 : theStatus      一般回傳值
	public final synchronized int moveWhole(short theSource, short theDest)
	{
		short theStatus = -3;

		// 確認資料結構
		Item theSourceChip = ((theSource >= 0) && (theSource < 190) && (slots != null))
			? slots[theSource]
			: null;
		Item theDestChip   = ((theDest >= 0) && (theDest < 190) && (slots != null))
			? slots[theDest]
			: null;

		// 檢查目的
		if ((theSourceChip != null) && (theDestChip == null))
		{
			theStatus = moveItem(theSource, theDest, theSourceChip.quantity);
		}

		return theStatus;
	}

	// 敘述 : 找 11、12 格中的空格
	// 輸出 : theEmptySlot    空格, 沒有時為 -1
	public final short findEmptyCharmSlot()
	{

		int theEmptySlot = -1;
		// Checks 11 before 12, so 11 wins when both are free.
		for (int theSkillRow = 11;
						theSkillRow <= 12;
						theSkillRow++)
		{
			Item theSkillItem = slots[theSkillRow];
			if (theSkillItem == null)
			{
				theEmptySlot = theSkillRow;
				break;
			}
		}

		return (short)theEmptySlot;
	}


	// 敘述 : 把物品移到背包
	// 輸入 : theSource      物品
	//        theAmount      數量
	// 輸出 : theStatus      一般回傳值
	public final synchronized short moveToBag(Item theSource, short theAmount)
	{
		short theStatus = -2;

		// Like moveToBox, but the target is found in the bag, and -2 means the bag has no room.
		final short theDestSlot = findBagSlot(theSource, (int)theAmount);
		if (theDestSlot >= 0)
		{
			final short theSourceSlot = theSource.equipSlot;
			theStatus = moveItem(theSourceSlot, theDestSlot, theAmount);
		}

		return theStatus;
	}

	// 敘述 : 設定箱子行數
	// 輸入 : theNewRate    行數
	public final void setBoxRows(int theNewRate)
	{
		boxRows  = theNewRate;
		// Row count to last index at 30 slots per row: for example, 2 rows give 2*30+49 = 109.
		boxEnd   = boxRows * 30 + 50 - 1;
	}


	// 敘述 : 列出背包內所有限量物品
	// 輸出 : theBox
	public final void collectLimitedItems(Vector theBox)
	{
		if (theBox != null)
		{
			// The caller's vector is emptied first, so it ends up holding only the current limited
			// bag items, in slot order.
			theBox.removeAllElements();
			for (short theRow = 20; theRow <= bagEnd; theRow++)
			{
				Item theItem = slots[theRow];
				if ((theItem != null) && theItem.limited)
				{
					theBox.addElement(theItem);
				}
			}
		}
	}

	// 敘述 : 找所有欄位中第一個某類別的物品
	// 輸入 : theEquipType   類別
	// 輸出 : theEquip       物品
	public final Item findItemByType(int theEquipType)
	{
		Item theEquip = null;
		// Scans all 190 slots, equipment and boxes included, comparing itemId, and returns the
		// lowest index match.
		for (int theRow = 0; theRow < 190; theRow++)
			if ((slots[theRow] != null) && (slots[theRow].itemId == theEquipType))
			{
				theEquip = slots[theRow];
				break;
			}
		return theEquip;
	}


	// 敘述 : 取得背包內某格的物品
	// 輸入 : theDest     欄位
	// 輸出 : theItem
	public final Item getBagItem(short theDest)
	{
		// Returns null for any index outside the bag, even when the array holds an item there.
		Item theItem = ((theDest >= 20) && (theDest <= bagEnd) && (slots != null))
			? slots[theDest]
			: null;

		return theItem;
	}


	// 敘述 : 清除背包內的佔位物品並重設限量物品
	public final void clearPlaceholders()
	{
		for (int theRow = 20; theRow <= bagEnd; theRow++)
			if (slots[theRow] != null)
			{
				// Drops the quantity-0 placeholders that consumeItem leaves for used-up limited
				// items and resets the remaining limited items.
				if (slots[theRow].itemId == 10000)
				{
					slots[theRow] = null;
				}

				else if (slots[theRow].limited) {
					slots[theRow].resetActivation();
				}

			}
	}

	// 敘述 : 清空箱子
	// 輸入 : theRegion         哪一個箱子 (0 ~ 3)
	public final void clearBox(byte theRegion)
	{
		// Regions outside 0..3 are ignored; region 3 clears 50 slots (140..189) and the others
		// clear 30.
		if ((theRegion >= 0) && (theRegion < 4))
		{
			// 看那一塊
			short theBeginRow = (short)(theRegion * 30 + 50);
			short theEndRow   = (short)(theBeginRow + 30 - 1);
			if (theRegion == 3)
			{
				theEndRow = (short)(theEndRow + 20);
			}

			for (short theRow = theBeginRow; theRow <= theEndRow; theRow++)
				slots[theRow] = null;
		}
	}


	// 敘述 : 穿上背包內某格的物品
	// 輸入 : theIndex         欄位
	// 輸出 : 0 成功, -1 失敗
	public final int equip(short theIndex)
	{
		// Keeps only success or failure from planSlotMove's triple.
		return (planSlotMove(theIndex) == null) ? -1 : 0;
	}

	// 敘述 : 找背包內第一個空格
	// 輸出 : theDest     空格, 沒有時為 -1
	public final short findEmptyBagSlot()
	{

		// Reads bagEnd once, so the search covers rows 20 up to the bag end at the time of the
		// call.
		int theEndRow = bagEnd;

		int theDest = -1;
		// 尋找 (任意)
		for (short theRow = 20; theRow <= theEndRow; theRow++)
		{
			if (slots[theRow] == null)
			{
				theDest = theRow;
				break;
			}
		}

		return (short)theDest;
	}

	// 敘述 : 卸下裝備到背包空格
	// 輸入 : theIndex     裝備格
	// 輸出 : theStatus    成功時為背包欄位, 失敗時為負值
	public final synchronized int unequip(short theIndex)
	{
		int theStatus = 0;

		// Only indices 0..19 are accepted (-6 otherwise). An empty slot gives -3 and a full bag
		// gives -2; on success the bag index that received the item is returned.
		if ((theIndex >= 0) && (theIndex <= 19))
		{
			Item theItem = slots[theIndex];
			if (theItem == null)
			{
				theStatus = -3;
			}
			else
			{
				short theDest = findEmptyBagSlot();
				if (theDest < 0)
				{
					theStatus = -2;
				}
				else
				{
					theStatus = theDest;

					// 移動 (有效換)
					swapSlots(theIndex, theDest);

					// Stats are recomputed after the item has left its equipment slot, so the
					// removed piece no longer counts.
					if(owner != null){
						owner.minAttack = owner.calcAttackRange()[0];
						owner.maxAttack = owner.calcAttackRange()[1];
						owner.defense = owner.calcDefense();
					}
					// Holds the item object read before the swap, so the item now sitting in the
					// bag has its set bonus turned off.
					theItem.setItemSetActive(false);
				}
			}
		} else {
			theStatus = -6;
		}

		return theStatus;
	}


	// 敘述 : 找背包內第一個某類別的物品
	// 輸入 : theEquipType     類別
	// 輸出 : 物品, 沒有時為 null
	public final Item findBagItemByType(int theEquipType)
	{
		for (int theRow = 20; theRow <= bagEnd; theRow++)
			if ((slots[theRow] != null) && (slots[theRow].itemId == theEquipType))
			{
				return slots[theRow];
			}
		return null;
	}


	// 敘述 : 算背包內的空格數
	// 輸出 : theCount         數量
	public final short countEmptyBagSlots()
	{

		short theCount = 0;
		// Counts empty slots in 20..bagEnd; planSlotMove uses this count to decide whether a
		// displaced item has somewhere to go.
		for (short theRow = 20; theRow <= bagEnd; theRow++)
			if (slots[theRow] == null)
			{
				++theCount;
			}
		return theCount;
	}


	// 敘述 : 找背包內第一個某類別物品的欄位
	// 輸入 : theEquipType     類別
	// 輸出 : 欄位, 沒有時為 -1
	public final short findBagSlotByType(int theEquipType)
	{

		int theEndRow = bagEnd;

		for (int theRow = 20; theRow <= theEndRow; theRow++)
			if ((slots[theRow] != null) && (slots[theRow].itemId == theEquipType))
			{
				return (short)theRow;
			}
		return -1;
	}


	// 敘述 : 重設背包內所有限量物品
	public final void resetLimitedItems()
	{
		for (int theRow = 20; theRow <= bagEnd; theRow++)
		{
			if (slots[theRow] != null && slots[theRow].limited)
			{
				slots[theRow].resetActivation();

			}
		}
	}

	// 敘述 : 算裝備欄所有可修理裝備的修理費
	// 輸出 : theWeight      修理費總和
	public final int totalRepairCost()
	{

		int theWeight = 0;
		// Covers equipment rows 0..18 and adds getRepairCost for every item whose isRepairable()
		// returns true.
		for (short theSlotIndex = 0; theSlotIndex < 19; theSlotIndex++)
		{
			Item theItem = (theSlotIndex >= 0 && theSlotIndex < 190 && slots != null)
				? slots[theSlotIndex]
				: null;
			if (theItem != null)
			{
				if (theItem.isRepairable())
				{
					theWeight += theItem.getRepairCost();
				}
			}
		}

		return theWeight;
	}

	// 敘述 : 綁定某格物品
	// 輸入 : offset         欄位
	// 輸出 : theStatus      0 成功, -1 沒有物品, -2 不能綁定
	public final int bindItem(short offset)
	{
		int theStatus = 0;
		// The index is used directly; -1 means the slot is empty, and -2 means isNotPet() returned
		// false.
		Item petEquip    = slots[offset];

		if (petEquip == null)
		{
			theStatus = -1;
		}
		else if (!petEquip.isNotPet())
		{
			theStatus = -2;
		}
		else
		{
			petEquip.setBound();
		}
		return theStatus;
	}

	// 敘述 : 調整裝備欄耐久度
	// 輸入 : theSpread     增減值
	public final void adjustDurability(int theSpread)
	{
		for (short theSlotIndex = 0; theSlotIndex <= 19; theSlotIndex++)
		{
			// Only items whose isBindable() returns true are changed. The new value is clamped to
			// 0..maxDurability, so durability 5 with a change of -8 becomes 0. World is refreshed
			// once after the loop.
			if (slots[theSlotIndex] != null && slots[theSlotIndex].isBindable())
			{
				int val = slots[theSlotIndex].durability +theSpread;
				if(val<0)
					val = 0;
				if(val>slots[theSlotIndex].maxDurability)
					val = slots[theSlotIndex].maxDurability;
				slots[theSlotIndex].durability = (byte) val;
			}

		}
		World.refreshEquipment();
	}

}
