/*
 * Builds, animates and draws layered sprites for characters, pets, mounts, wings and buildings,
 * where each frame places clipped regions of per-part images. loadSprite first looks for a sprite
 * with the same ID among the current map's building sprites or the world model cache and copies
 * it. Failing that, readFromStream parses a byte stream holding parts, frames, actions and
 * transform patches. The builders then remap each part's current ID from the appearance parameters
 * and call loadPart, which reuses an image from any cached sprite whose current key equals that ID
 * before it decodes a new one. Each tick, advanceFrame steps through the (frame, delay) pairs of
 * actionData, and draw renders the current frame, the attached sprites and the glow and VIP
 * effects. The flags byte is the state shared by all of this.
 */
package caltetec.android.aniObject;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.ddle.qihoo.R;
import com.lakoo.empire.utility.RClassReader;
import com.ddle.qihoo.MainActivity;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import game.android.main.Common;
import game.android.main.Image;
import game.android.main.MainView;
import game.android.main.Model;
import game.android.main.Player;
import game.android.main.ViewDraw;
import game.android.main.World;
import caltetec.android.map.Building;
import caltetec.android.map.Map;
import caltetec.android.map.MapObject;

/**
 * 游戏精灵类，处理角色/宠物/建筑等游戏对象的动画渲染。
 * <p>
 * 精灵由多个部件(part)组成，每个部件有自己的图片和裁剪框(clips)。
 * 支持帧动画、部件换装、武器金光特效、VIP光环、附属精灵等功能。
 * 精灵数据从 .spr 文件或内存数据加载，也支持运行时动态换装。
 * <p>
 * 关键数组:
 * - partKeys[i][0]: 原始部件ID  partKeys[i][1]: 当前部件ID(换装后变化)
 * - images[i]: 部件图片  clips[i]: 裁剪框数据 frames[i]: 帧数据
 * - actions[i]: 动作数据  actionData: 当前动作数据
 */
public class GameSprite {

	/** 类名标识 */
	public static String className = "GameSprite";

	/** 类型标识 */
	public static String typeName = "SPRITE";

	/* ---- 部件数据 ---- */
	/** 每个部件在帧数据中使用的编号 */
	public short[] partIds;
	/** 部件键值对数组: [i][0]=原始部件ID, [i][1]=当前部件ID(换装用) */
	public short[][] partKeys;
	/** 部件图片数组, 每个索引对应一个部件 */
	public Image[] images;
	/** 部件裁剪框数据, 每个框5字节: [框编号, x, y, w, h] */
	public byte[][] clips;
	/** 帧数据: 每帧由多个部件记录组成, 每条记录为 [部件槽位, 框偏移, dx, dy, 变换] */
	public byte[][] frames;
	/** 动作数据列表, 每条为 [动作ID, 附加字节, 帧1索引, 帧1延迟, 帧2索引, 帧2延迟, ...] */
	public byte[][] actions;

	/* ---- 当前动画状态 ---- */
	/** 当前动作数据(引用actions之一) */
	public byte[] actionData;
	/** 当前帧索引 */
	public short frameIndex;
	/** 帧延迟帧数计数 */
	public short frameDelay;
	/** 当前在actionData中的读取位置 */
	public short dataPos;
	/** 帧计时器，每帧递增 */
	public short frameTimer;
	/** 动画循环次数(0=暂停, 正数=剩余播放次数, 负数=无限循环) */
	public byte loopCount = -1;

	/* ---- 位置和偏移 ---- */
	/** 整体屏幕偏移X */
	public short offsetX;
	/** 整体屏幕偏移Y */
	public short offsetY;

	/* ---- 精灵标识 ---- */
	/** 精灵编号 */
	public int spriteId = -1;
	/** 加载基路径: "ani/"=动画, "building/"=建筑 */
	private String basePath = "";
	/** 加载部件时是否同时加载部件图片 */
	public boolean persistent = true;

	/* ---- 特效和附属精灵 ---- */
	/** 金光特效数组: [0]=类型, [1]=部件索引, 之后每3个为一组 [阶段, x, y] */
	short[] effects;
	/** VIP光环数组: [0]=计时, [1]=帧, [2]=浮动偏移, [3]=浮动方向, [4]=等级, 之后每3个为一组火花 */
	short[] overlay;
	/** 附属精灵A(由800系列加载) */
	public GameSprite extraSpriteA;
	/** 附属精灵B(由3000系列加载, 绘制在1008/1012部件处) */
	public GameSprite extraSpriteB;

	/** 精灵状态标志位 (bit0=附属精灵A先绘制, bit1=playOnce, bit2=active, bit3=visible,
	 *  bit4=mirrored, bit5=shadowed, bit6=frozen, bit7=behind) */
	private byte flags;

	/** 默认构造函数，初始状态为激活和可见 */
	public GameSprite() {
		// 激活标志
		this.flags &= ~(1 << 3);
		// Bit 3 (visible) and bit 2 (active) must both be set for draw to render anything, and
		// advanceFrame also needs bit 2. Clearing each bit before setting it leaves the bit on
		// whatever its earlier value was.
		this.flags |= 1 << 3;

		this.flags &= ~(1 << 2);
		this.flags |= 1 << 2;
	}

	/** 带精灵编号和基路径的构造函数(私有) */
	private GameSprite(int spriteId, String basePath) {
		// Used by loadSprite and copySprite. basePath is later compared with == against the
		// literals "ani/" and "building/", so it must be passed as one of those literal strings
		// for the path-specific branches to be taken.
		this.spriteId = spriteId;
		this.basePath = basePath;

		// 激活标志
		this.flags &= ~(1 << 3);
		this.flags |= 1 << 3;

		this.flags &= ~(1 << 2);
		this.flags |= 1 << 2;
	}

	/**
	 * 获取朝向分组
	 * @param dir 方向值
	 * @return 0, 1 或 2
	 */
	public static int getFacingGroup(int dir) {
		// Maps a direction value to one of three groups. For example, 4 or 33 gives 1, 5 gives 2,
		// and any other value such as 0 or 3 gives 0.
		if (dir == 33 || dir == 1 || dir == 4 || dir == 7 || dir == 13)
			return 1;
		if (dir == 2 || dir == 5 || dir == 8)
			return 2;
		return 0;
	}

	/**
	 * 加载宠物精灵
	 * @param petId 宠物ID (1-100)
	 * @param flags 外观标志 (bit2-3=等级, bit0-1=款式)
	 * @param useMaleAnim 动画变体标志
	 * @return 装配好的宠物GameSprite
	 */
	public static GameSprite loadPetSprite(byte petId, int flags, boolean useMaleAnim) {
		// petId is a byte, so values 101 to 127 and anything at or below 0 all fall back to pet 1.
		// The base sprite ID is therefore between 401 and 500, or between 701 and 800.
		if (petId <= 0 || petId > 100) {
			petId = 1;
		}

		// Two 2-bit fields are taken from flags. For example, flags 14 (binary 1110) gives grade 3
		// and style 2.
		int equipGrade = (flags >> 2) & 3;  // bit2-3: 等级(0-3)
		int equipSlot = flags & 3;          // bit0-1: 款式
		if (equipSlot < 0 || equipSlot > 3) {
			equipSlot = 0;
		}

		// 基础精灵ID: 变体取700系列，否则取400系列
		int partBase;
		// The variant flag selects the 700 series, otherwise the 400 series is used. For example,
		// pet 6 gives sprite 706 or 406.
		if (useMaleAnim) {
			partBase = petId + 700;
		} else {
			partBase = petId + 400;
		}

		// 加载基础宠物精灵
		String logMsg = "\u5ba0\u7269\u56fe\u7247id \uff1d " + partBase;
		Common.isDebugMode();
		// forceNew is false here, so readPartImage does not decode images while parsing and every
		// slot starts without an image. The loop below then loads the images through loadPart. The
		// cache is searched in linked models' sprites, and the variant flag is also passed as
		// includeEquip, which adds player body sprites to the per-part search.
		GameSprite sprite = loadSprite(partBase, "ani/", (byte[]) null, (byte[][]) null, (byte[][]) null, false, true,
				useMaleAnim);

		if (sprite != null) {
			if (sprite.partKeys != null) {
				int parts = sprite.partKeys.length;
				for (int i = 0; i < parts; i++) {
					// Index 0 holds the part ID as read from the sprite data and decides the
					// category. Index 1 holds the ID currently shown, which is the value that
					// findPartIndex matches against.
					int originalPartId = sprite.partKeys[i][0];
					int key = sprite.partKeys[i][1];
					int partType = getCategoryBase((short) originalPartId);
					int newPartId;

					// 7000-series parts add the style to the original ID. For example, 7004 with
					// style 2 becomes 7006.
					if (partType == 7000) {
						// 7000系列: 原ID加款式
						newPartId = originalPartId + equipSlot;
					} else if (partType == 8000) {
						// 8000系列: 等级为0时仅保留8044, 否则8400以上的部件按等级偏移
						boolean isMount = originalPartId >= 8400;
						// At grade 0, every 8000-series part except 8044 is cleared. 8044 keeps
						// its current ID.
						if (equipGrade == 0) {
							if (originalPartId == 8044) {
								newPartId = key;
							} else {
								newPartId = -1;
							}
						} else if (isMount) {
							// At grade 1 to 3, parts at or above 8400 are shifted by grade minus
							// one. For example, 8404 at grade 3 becomes 8406.
							newPartId = originalPartId + (equipGrade - 1);
						} else {
							newPartId = key;
						}
					} else if (partType == 3000 && (petId == 6 || petId == 7) && equipGrade > 0) {
						// 3000系列(宠物6/7): 8400 + petId*4 + 等级
						newPartId = 8400 + petId * 4 + (equipGrade - 1);
					} else {
						// All other parts keep their current ID. The 3000 branch above remaps the
						// weapon-category parts of pets 6 and 7 at a nonzero grade into the 8400
						// range. For example, pet 7 at grade 2 gives 8400 + 28 + 1 = 8429.
						newPartId = key;
					}

					// 仅当部件变化或未加载图片时才重新加载
					if (newPartId != key) {
						// A changed ID of -1 clears the slot (null image, current key -1) without
						// loading anything.
						if (newPartId == -1) {
							sprite.clearPart(i);
							continue;
						}
					} else if (sprite.images[i] != null || newPartId == -1) {
						// An unchanged ID needs no work if its image is already present or the
						// slot is already cleared. Because parsing skipped image decoding, most
						// slots reach loadPart on the first build.
						continue;
					}

					// loadPart shares an image from any cached sprite holding this ID, or decodes
					// one, and clamps the slot's clips to the image size. If no image is found,
					// the current key becomes -1.
					sprite.loadPart(i, (short) newPartId, sprite.basePath, useMaleAnim);
				}
			}

			// 某些宠物(ID 4,5,11)不需要阴影
			if (useMaleAnim) {
				if (petId == 5 || petId == 4 || petId == 11) {
					// Only in variant mode is the shadow bit (bit 5) decided here: cleared for
					// pets 4, 5 and 11, set for all others. Otherwise the bit keeps whatever the
					// loaded or copied sprite had.
					sprite.flags &= ~(1 << 5);
				} else {
					sprite.flags &= ~(1 << 5);
					sprite.flags |= 1 << 5;
				}
			}
		}

		// Null when loadSprite found no cached sprite and no readable data.
		return sprite;
	}

	/**
	 * 加载角色精灵(无护甲部件, 含坐骑精灵)
	 * @return 装配好的GameSprite
	 */
	public static GameSprite loadRiderSprite(int gender, int job, int faceType, int hairStyle, int clothId,
			int weaponId, int backId, int wingId, int hairOffset, int clothOffset, int weaponOffset,
			int backOffset, int wingOffset, int effectLevel, int mountId, int mountOffset) {
		// Passing armor 0 clears every 2000-series part. useMaleAnim is false, so the 1000/2000
		// (mounted) or 200/300 sprite families are used, and no variant shadow handling applies.
		return buildCharSprite(gender, job, faceType, hairStyle, clothId, 0, weaponId, backId, wingId,
				hairOffset, clothOffset, 0, weaponOffset, backOffset, wingOffset,
				effectLevel, mountId, mountOffset, false);
	}

	/** 构建角色精灵的核心方法 */
	private static GameSprite buildCharSprite(int gender, int job, int faceType, int hairStyle, int clothId,
			int armorId, int weaponId, int backId, int wingId, int hairOffset, int clothOffset, int armorOffset,
			int weaponOffset, int backOffset, int wingOffset, int effectLevel, int mountId, int mountOffset,
			boolean useMaleAnim) {

		// ---- 1. 衣服ID校验 ----
		if (clothId == 250) {
			// 衣服为250时按职业设置默认衣服ID
			switch (job) {
				// Only the placeholder cloth 250 is replaced, based on the 1-based job before step
				// 4 decrements it. For example, job 3 gives cloth 272, and job 1 or any unlisted
				// job gives 251.
				case 2: clothId = 252; break;
				case 3: clothId = 272; break;
				case 4: clothId = 256; break;
				default: clothId = 251; break;
			}
		}

		// ---- 2. 护甲/背部ID校验 ----
		if (armorId == 500) {
			// Armor 500 means no armor. Likewise any back ID at or below 1250 means no back piece,
			// so those categories are cleared below.
			armorId = 0;
		}
		if (backId <= 1250) {
			backId = 0;
		}

		// ---- 3. 翅膀ID映射 (减去1314) ----
		int wingIdMapped = wingId - 1314;
		// Wing IDs at or below 1314 mean no wing sprite. For example, wing 1320 maps to 6 and
		// later loads sprite 3006.
		if (wingIdMapped < 0) {
			wingIdMapped = 0;
		}

		// ---- 4. 职业转为0-based ----
		if (job > 0) {
			// Job 1 to 4 becomes 0 to 3 and fills the low bits of the 5000 and 6000 part IDs. For
			// example, job 2 becomes 1, and with face 2 and gender 0 the face part is
			// ((2<<1)+0)<<2 + 6000 + 1 = 6017.
			job--;
		}

		// ---- 5. 武器映射: 根据weaponId计算数据表索引 ----
		int weaponDataIdx;
		// weaponDataIdx picks the sprite family. Each run of 16 weapon IDs above the base gives
		// one index starting at 12. For example, 800 gives ((800-751)>>4)+12 = 15, and 1010 gives
		// ((1010-1007)>>4)+12 = 12. IDs 975 to 990 and 1231 to 1246 are forced to 36.
		if (weaponId <= 0) {
			weaponDataIdx = 0; // 空手
		} else {
			// 武器ID范围映射
			int baseId = 751;
			if (weaponId > 1006) {
				baseId = 1007;
			}
			if (weaponId == 750) {
				weaponDataIdx = 0; // 空手
			} else if ((weaponId >= 975 && weaponId <= 990) || (weaponId >= 1231 && weaponId <= 1246)) {
				weaponDataIdx = 36;
			} else {
				weaponDataIdx = ((weaponId - baseId) >> 4) + 12;
			}
		}
		// 某些武器类型(13/16/19)的部件ID需减16
		if (weaponDataIdx == 13 || weaponDataIdx == 16 || weaponDataIdx == 19) {
			// For these indices the weapon part computed below is 16 lower. For example, weapon
			// 770 gives index 13, is shifted to 754, and produces part ((754-750)<<2)+3000 = 3016.
			weaponId -= 16;
		}

		// ---- 6. 坐骑分类: 0=无, 1=普通, 2=特殊 ----
		int mountKind;
		if (mountId <= 0) {
			// mountKind 2 covers mounts 11, 12, 13, 22, 23, 43 and 46. It selects sprite family
			// +200 and matches the mounts that set bit 0 in step 12.
			mountKind = 0;
		} else if (mountId == 22 || mountId == 23 ||
				(mountId >= 11 && mountId < 14) || mountId == 43 || mountId == 46) {
			mountKind = 2;
		} else {
			mountKind = 1;
		}

		// ---- 7. 确定基础精灵ID ----
		int typeIdx;
		if (mountId > 0) {
			// For example, mount kind 1, gender 0 and weapon index 15 give 1115. With no mount,
			// the variant flag and gender 1 with index 15 give 615. Without the flag, gender 0
			// with index 12 gives 212.
			typeIdx = mountKind * 100 + (gender == 0 ? 1000 : 2000) + weaponDataIdx;
		} else if (useMaleAnim) {
			typeIdx = (gender == 0 ? 500 : 600) + weaponDataIdx;
		} else {
			typeIdx = (gender == 0 ? 200 : 300) + weaponDataIdx;
		}

		// ---- 8. 加载基础精灵 ----
		String animDir = "ani/";
		// forceNew is false, so images are not decoded during parsing and the loop below loads
		// each part. The variant flag is passed as includeEquip, so per-part lookups may also
		// borrow images from visible players' body sprites.
		GameSprite baseSprite = loadSprite(typeIdx, animDir, (byte[]) null, (byte[][]) null, (byte[][]) null, false, false, useMaleAnim);

		if (baseSprite != null) {
			// ---- 9. 处理每个部件的动态换装 ----
			if (baseSprite.partKeys != null) {
				int partCount = baseSprite.partKeys.length;
				for (int i = 0; i < partCount; i++) {
					short originalPartId = baseSprite.partKeys[i][0];
					short currentPartId = baseSprite.partKeys[i][1];
					short partCategory = getCategoryBase(originalPartId);
					short newPartId;

					// Each category's ID is built as (index << 2) + base + offset. For example,
					// cloth 251, gender 1 and offset 2 give ((1<<1)+1)<<2 = 12, plus 1000 and 2,
					// which is 1014.
					if (partCategory == 0) {
						// 头发部件
						if (hairStyle == 0) {
							newPartId = -1;
						} else {
							// For example, hair style 3 with offset 1 gives part 13. Style 0
							// clears the hair slot.
							newPartId = (short) ((hairStyle << 2) + 0 + hairOffset);
						}
					} else if (partCategory == 1000) {
						// 衣服部件
						newPartId = (short) (((((clothId - 250) << 1) + gender) << 2) + 1000 + clothOffset);
					} else if (partCategory == 2000) {
						// 护甲部件
						if (armorId == 0) {
							newPartId = -1;
						} else {
							// For example, armor 503 with offset 1 gives ((503-500)<<2)+2000+1 =
							// 2013.
							newPartId = (short) (((armorId - 500) << 2) + 2000 + armorOffset);
						}
					} else if (partCategory == 29000) {
						// 背部部件
						if (backId == 0) {
							newPartId = -1;
						} else {
							// For example, back 1261 with offset 0 gives ((1261-1250)<<2)+29000 =
							// 29044.
							newPartId = (short) (((backId - 1250) << 2) + 29000 + backOffset);
						}
					} else if (partCategory == 5000) {
						// 按性别和职业选择的部件
						newPartId = (short) ((gender << 2) + 5000 + job);
					} else if (partCategory == 6000) {
						// 脸部部件
						newPartId = (short) ((((faceType << 1) + gender) << 2) + 6000 + job);
					} else if (partCategory == 3000) {
						// 武器部件
						newPartId = (short) (((weaponId - 750) << 2) + 3000 + weaponOffset);
					} else {
						// 其他部件: 不替换
						newPartId = currentPartId;
					}

					// 仅当部件变化或未加载图片时才重新加载
					if (newPartId != currentPartId) {
						// The same reload rule as in loadPetSprite applies: a changed ID of -1
						// clears the slot, and an unchanged ID is skipped when its image exists or
						// the slot is already cleared.
						if (newPartId == -1) {
							baseSprite.clearPart(i);
							continue;
						}
					} else if (baseSprite.images[i] != null || newPartId == -1) {
						continue;
					}

					baseSprite.loadPart(i, newPartId, baseSprite.basePath, useMaleAnim);
				}
			}

			// ---- 10. 阴影标志 ----
			if (useMaleAnim) {
				// 特定武器类型(22/23/25)不需要阴影
				if (weaponDataIdx == 22 || weaponDataIdx == 23 || weaponDataIdx == 25) {
					// Only in variant mode: weapon families 22, 23 and 25 get no shadow, and every
					// other family gets bit 5 set.
					baseSprite.flags &= ~(1 << 5);
				} else {
					baseSprite.flags &= ~(1 << 5);
					baseSprite.flags |= 1 << 5;
				}
			}

			// ---- 11. 武器金光效果初始化 ----
			if (baseSprite.partKeys != null && effectLevel > 0) {
				int partCount2 = baseSprite.partKeys.length;
				for (int i = 0; i < partCount2; i++) {
					// Only 3000-series (weapon) parts can carry the glow. Because of the effects
					// == null check below, only the first such part that has an image and clips
					// gets it.
					if (baseSprite.partKeys[i] != null
							&& baseSprite.partKeys[i].length > 0
							&& getCategoryBase(baseSprite.partKeys[i][0]) == 3000) {

						int glowType;
						if (weaponDataIdx == 13 || weaponDataIdx == 16
								|| weaponDataIdx == 21 || weaponDataIdx == 36
								|| weaponDataIdx == 19) {
							// Type 1 is used for weapon families 13, 16, 19, 21 and 36, and puts 3
							// sparks per clip. Type 0 puts 5 sparks per clip.
							glowType = 1;
						} else {
							glowType = 0;
						}

						if (baseSprite.effects == null && baseSprite.images != null
								&& baseSprite.clips != null && i >= 0
								&& i < baseSprite.images.length
								&& i < baseSprite.clips.length
								&& baseSprite.images[i] != null) {

							byte[] clipData = baseSprite.clips[i];
							if (clipData != null) {
								// Each clip takes 5 bytes. At most the first two clips of the
								// weapon part get spark slots, which matches how drawFrame indexes
								// the array by clip number.
								int frameCount = clipData.length / 5;
								if (frameCount > 0) {
									if (frameCount > 2) {
										frameCount = 2;
									}

									int dataPerFrame;
									int totalData;
									if (glowType == 1) {
										dataPerFrame = 3;
										// Layout: [0] is the type, [1] is the part slot, then one
										// triple (phase, x, y) per spark. For example, type 0 with
										// 2 clips needs 2 + 2*5*3 = 32 shorts.
										totalData = 9 * frameCount + 2;
									} else {
										dataPerFrame = 5;
										totalData = 15 * frameCount + 2;
									}

									baseSprite.effects = new short[totalData];
									baseSprite.effects[0] = (short) (glowType != 0 ? 1 : 0);
									baseSprite.effects[1] = (short) i;

									int effIdx = 2;
									for (int fi = 0; fi < frameCount; fi++) {
										for (int di = 0; di < dataPerFrame; di++) {
											// Starting phases are staggered as 0, -2, -4 and so
											// on, so the sparks count up and appear at different
											// times. Positions start at 0 until drawFrame
											// randomizes them when a phase reaches 2.
											baseSprite.effects[effIdx + 0] = (short) (di * -2);
											effIdx += 3;
										}
									}
								}
							}
						}
					}
				}
			}

			// ---- 12. 加载附属精灵A ----
			if (mountId > 0) {
				// The mount sprite ID is 800 plus the mount ID, for example 805. Its cache search
				// and part search use the plain model sprites only.
				GameSprite overlaySprite = loadSprite(mountId + 800, animDir, (byte[]) null, (byte[][]) null, (byte[][]) null, false, false, false);
				if (overlaySprite == null) {
					System.out.println("S null");
				} else if (overlaySprite.partKeys != null) {
					int pCount = overlaySprite.partKeys.length;
					for (int i = 0; i < pCount; i++) {
						short origId = overlaySprite.partKeys[i][0];
						short curId = overlaySprite.partKeys[i][1];
						short newId;
						// Only 28000-series mount parts are shifted by mountOffset. The reload
						// rule below is the same as for the body.
						if (getCategoryBase(origId) == 28000) {
							newId = (short) (origId + mountOffset);
						} else {
							newId = curId;
						}
						if (newId == curId) {
							if (overlaySprite.images[i] != null || newId == -1) {
								continue;
							}
						} else if (newId == -1) {
							overlaySprite.clearPart(i);
							continue;
						}
						overlaySprite.loadPart(i, newId, overlaySprite.basePath, false);
					}
				}

				// This is assigned even when the load failed, in which case the character simply
				// has no mount sprite.
				baseSprite.extraSpriteA = overlaySprite;

				// 特殊类型先绘制附属精灵A, 类型5/8身体下移
				if (mountId == 22 || mountId == 23 || (mountId >= 11 && mountId < 14)
						|| mountId == 43 || mountId == 46) {
					// Bit 0 makes draw render the mount before the body, so the body sits on top.
					// Bit 7, for mounts 5 and 8, instead moves the body down 8 pixels while the
					// mount is drawn after it.
					baseSprite.flags &= ~(1 << 0);
					baseSprite.flags |= 1 << 0;
				} else if (mountId == 5 || mountId == 8) {
					baseSprite.flags &= ~(1 << 7);
					baseSprite.flags |= 1 << 7;
				}
			}

			// ---- 13. 加载翅膀精灵 ----
			if (wingIdMapped > 0) {
				// The wing sprite ID is 3000 plus the mapped wing. Its 30000-series parts are
				// shifted by wingOffset.
				GameSprite wingSprite = loadSprite(wingIdMapped + 3000, animDir, (byte[]) null, (byte[][]) null, (byte[][]) null, false, false, false);
				if (wingSprite != null && wingSprite.partKeys != null) {
					int pCount = wingSprite.partKeys.length;
					for (int i = 0; i < pCount; i++) {
						short origId = wingSprite.partKeys[i][0];
						short curId = wingSprite.partKeys[i][1];
						short newId;
						if (getCategoryBase(origId) == 30000) {
							newId = (short) (origId + wingOffset);
						} else {
							newId = curId;
						}
						if (newId == curId) {
							if (wingSprite.images[i] != null || newId == -1) {
								continue;
							}
						} else if (newId == -1) {
							wingSprite.clearPart(i);
							continue;
						}
						wingSprite.loadPart(i, newId, wingSprite.basePath, false);
					}
				}
				// draw places this sprite at each frame record whose part's original ID is 1008 or
				// 1012.
				baseSprite.extraSpriteB = wingSprite;
			}
		}

		return baseSprite;
	}

	/**
	 * 加载角色精灵(含护甲部件, 无坐骑精灵)
	 * @return 装配好的GameSprite
	 */
	public static GameSprite loadCharSprite(int gender, int job, int faceType, int hairStyle, int clothId,
			int armorId, int weaponId, int backId, int wingId, int hairOffset, int clothOffset, int armorOffset,
			int weaponOffset, int backOffset, int wingOffset, int effectLevel, boolean useMaleAnim) {
		return buildCharSprite(gender, job, faceType, hairStyle, clothId, armorId, weaponId, backId, wingId,
				hairOffset, clothOffset, armorOffset, weaponOffset, backOffset, wingOffset,
				effectLevel, 0, 0, useMaleAnim);
	}

	/** 加载建筑精灵 */
	public static GameSprite loadBuildingSprite(int buildingId, int frameIdx, byte[] data) {
		String dir = "building/";
		// The frame index is packed above the low 16 bits. For example, building 12 with frame 2
		// gives ID 131084. forceNew true makes parsing decode images immediately.
		return loadSprite((frameIdx << 16) | buildingId, dir, data, null, null, true, false, false);
	}

	/**
	 * 核心加载方法: 优先从缓存中复制，否则从数据/本地文件加载
	 * @param spriteId 精灵ID
	 * @param basePath 基路径("ani/"或"building/")
	 * @param data 精灵数据字节流(可为null)
	 * @param imageData 部件图片数据缓存
	 * @param fileData 部件文件数据缓存
	 * @param forceNew 写入精灵的persistent标志
	 * @param useMaleAnim 是否在关联模型的精灵中查找缓存
	 * @param includeEquip 是否同时在玩家精灵中查找部件
	 * @return GameSprite或null
	 */
	private static final GameSprite loadSprite(int spriteId, String basePath, byte[] data,
			byte[][] imageData, byte[][] fileData, boolean forceNew, boolean useMaleAnim, boolean includeEquip) {
		GameSprite sprite;

		try {
			sprite = null;
			search: {
				// An ID of -1 or a null path skips the cache and goes straight to loading, where
				// "ani/" data or a file name is still tried.
				if (spriteId == -1 || basePath == null) {
					break search;
				}
				// ---- 缓存查找 ----
				if (basePath == "building/") {
					// 建筑缓存: 遍历地图中的所有建筑精灵
					Map map = World.currentMap;
					// Building cache: the first building sprite in row-major order whose ID
					// matches is copied, sharing its clips, frames, actions and Image objects.
					if (map != null && map.objects != null) {
						int rows = map.objects.length;
						for (int r = 0; r < rows; r++) {
							int cols = map.objects[r].length;
							for (int c = 0; c < cols; c++) {
								MapObject mapObj = map.objects[r][c];
								if (mapObj != null) {
									Building building = mapObj.building;
									if (building != null) {
										GameSprite cachedSprite = building.sprite;
										if (cachedSprite != null && cachedSprite.spriteId == spriteId) {
											sprite = copySprite(cachedSprite, basePath);
											break search;
										}
									}
								}
							}
						}
					}
				} else {
					// 动画缓存: 遍历模型缓存中的所有精灵
					Hashtable modelCache = World.modelCache;
					if (modelCache != null) {
						// Model cache: useMaleAnim selects each model's linked-model sprite
						// instead of its own. The main sprite is tried first, then its
						// extraSpriteA and extraSpriteB.
						Enumeration keys = modelCache.elements();
						while (keys.hasMoreElements()) {
							Model model = (Model) keys.nextElement();
							if (model != null) {
								GameSprite cachedSprite;
								if (useMaleAnim) {
									if (model.linkedModel != null) {
										cachedSprite = model.linkedModel.sprite;
									} else {
										cachedSprite = null;
									}
								} else {
									cachedSprite = model.sprite;
								}

								if (cachedSprite != null) {
									// 匹配主精灵ID
									if (cachedSprite.spriteId == spriteId) {
										sprite = copySprite(cachedSprite, basePath);
										break search;
									}
									// 匹配附属精灵A
									if (cachedSprite.extraSpriteA != null
											&& cachedSprite.extraSpriteA.spriteId == spriteId) {
										sprite = copySprite(cachedSprite.extraSpriteA, basePath);
										break search;
									}
									// 匹配附属精灵B
									if (cachedSprite.extraSpriteB != null
											&& cachedSprite.extraSpriteB.spriteId == spriteId) {
										sprite = copySprite(cachedSprite.extraSpriteB, basePath);
										break search;
									}
								}
							}
						}
					}
				}
			}

			// A copied sprite already holds images, so only the persistent flag is set and no data
			// is read.
			if (sprite != null) {
				// 缓存命中
				sprite.persistent = forceNew;
			} else {
				// ---- 从数据/文件加载 ----
				InputStream is = null;

				// Data sources, in priority order: the caller's bytes, then
				// World.loadAnimationData(id, 1) for "ani/", then the asset file basePath + id +
				// ".spr". For example, building path with ID 7 gives "building/7.spr".
				if (data != null && data.length > 0) {
					// 使用提供的字节流数据
					ByteArrayInputStream bais = new ByteArrayInputStream(data);
					is = new DataInputStream(bais);
				} else if (basePath == "ani/") {
					// 从内存数据表获取动画数据
					byte[] animFile = World.loadAnimationData(spriteId, (byte) 1);
					if (animFile != null) {
						ByteArrayInputStream bais = new ByteArrayInputStream(animFile);
						is = new DataInputStream(bais);
					}
				} else {
					// 从本地文件加载
					String fileName = basePath + spriteId + ".spr";
					is = MainActivity.mainActivity.getAssets().open(fileName);
					// AssetManager.open signals a missing file with an IOException, which the
					// catch below turns into a null result.
					if (is == null) {
						return null;
					}
				}

				if (is == null) {
					sprite = null;
				} else {
					DataInputStream dis = new DataInputStream(is);
					sprite = new GameSprite(spriteId, basePath);
					sprite.persistent = forceNew;
					// readFromStream catches its own exceptions, so truncated data still yields a
					// sprite, with only the sections read so far filled in.
					sprite.readFromStream(dis, imageData, fileData, includeEquip);
					dis.close();
				}
			}
		} catch (Exception e) {
			// Any exception here, such as a missing asset, gives null rather than a partly built
			// sprite.
			sprite = null;
		}

		return sprite;
	}

	/** 按ID加载动画精灵 */
	public static GameSprite loadAnimSprite(int spriteId, boolean includeEquip) {
		String basePath = "ani/";
		// forceNew true means images are decoded during parsing, and a cache hit gets persistent
		// set to true.
		return loadSprite(spriteId, basePath, (byte[]) null, (byte[][]) null, (byte[][]) null, true, false, includeEquip);
	}

	/** 从数据加载角色精灵 */
	public static GameSprite loadSpriteFromData(int spriteId, byte[] data,
			byte[][] imageData, byte[][] fileData, boolean includeEquip) {
		// The two arrays are indexed by part position in the stream. An entry that is null or
		// empty falls back to the normal table or asset lookup.
		return loadSprite(spriteId, "ani/", data, imageData, fileData, true, false, includeEquip);
	}

	/** 从Assets加载精灵文件(简化版) */
	public static GameSprite loadSpriteFromAssets(String basePath, String fileName) {
		GameSprite result;

		try {
			// Unlike loadSprite, no whole-sprite cache search is made and spriteId stays -1. Parse
			// errors are swallowed and the partly filled sprite is returned; only a failed open
			// gives null.
			InputStream is = MainActivity.mainActivity.getAssets().open(basePath + fileName);

			if (is == null) {
				result = null;
			} else {
				DataInputStream dis = new DataInputStream(is);
				GameSprite sprite = new GameSprite();

				try {
					sprite.persistent = true;
					sprite.basePath = basePath;
					sprite.readFromStream(dis, null, null, false);
				} catch (Exception ex) {
					// 静默处理
				}
				try { dis.close(); } catch (Exception ex) { }

				result = sprite;
			}
		} catch (Exception ex) {
			result = null;
		}

		return result;
	}

	/** 从Assets加载精灵文件(关联玩家模型) */
	public static GameSprite loadSpriteFromAssetsWithModel(String basePath, String fileName, Model playerModel) {
		GameSprite result;

		try {
			InputStream is = MainActivity.mainActivity.getAssets().open(basePath + fileName);

			if (is == null) {
				result = null;
			} else {
				DataInputStream dis = new DataInputStream(is);
				GameSprite sprite = new GameSprite();

				try {
					sprite.persistent = true;
					sprite.basePath = basePath;
					sprite.readFromStream(dis, null, null, false);

					// 关联玩家模型图片
					for (int i = 0; i < sprite.partKeys.length; i++) {
						if (sprite.partKeys[i] != null && sprite.partKeys[i].length > 0
								&& i < sprite.images.length
								&& getCategoryBase(sprite.partKeys[i][0]) == 6000) {
							if (playerModel.sprite == null) {
								playerModel.sprite = playerModel.buildCurrentSprite(false);
							}
							sprite.images[i] = getFirstImage(playerModel.sprite);
						}
					}
				} catch (Exception ex) {
					// 静默处理
				}
				try { dis.close(); } catch (Exception ex) { }

				result = sprite;
			}
		} catch (Exception ex) {
			result = null;
		}

		return result;
	}

	/** 复制精灵数据(浅拷贝避免重复加载图片) */
	private static GameSprite copySprite(GameSprite source, String basePath) {
		GameSprite target;
		if (source == null) {
			target = null;
		} else {
			// The copy starts with the constructor's visible and active bits. Only the shadow bit
			// is carried over; mirror, offsets, effects, overlay and attached sprites are not.
			GameSprite copy = new GameSprite(source.spriteId, basePath);

			if (source != null) {
				// 深拷贝 partKeys
				if (source.partKeys != null) {
					// Keys and the images array are per copy, so remapping a part on the copy
					// leaves the source's keys and slots unchanged. The Image objects themselves
					// are shared.
					copy.partKeys = new short[source.partKeys.length][2];
					for (int i = 0; i < copy.partKeys.length; i++) {
						copy.partKeys[i][0] = source.partKeys[i][0];
						copy.partKeys[i][1] = source.partKeys[i][1];
					}
				}

				// 拷贝图片引用
				if (source.images != null) {
					copy.images = new Image[source.images.length];
					for (int i = 0; i < copy.images.length; i++) {
						copy.images[i] = source.images[i];
					}
				}

				// 引用而非拷贝 (省内存)
				copy.clips = source.clips;
				copy.partIds = source.partIds;
			}

			// 拷贝阴影标志
			int shadowFlag = (source.flags & (1 << 5)) != 0 ? 1 : 0;
			copy.flags &= ~(1 << 5);
			if (shadowFlag != 0) {
				copy.flags |= 1 << 5;
			}

			// 引用而非拷贝动作/帧数据
			copy.actions = source.actions;
			copy.frames = source.frames;

			// 选择第一个动作
			if (copy.actions != null && copy.actions.length > 0) {
				// Like a freshly parsed sprite, the copy starts its first action looping without
				// end.
				byte[] firstAction = copy.actions[0];
				if (firstAction != null && copy.actionData != firstAction) {
					copy.actionData = firstAction;
					copy.loopCount = -1;
					copy.updateFrameInfo();
				}
			}

			target = copy;
		}

		return target;
	}

	/**
	 * 在缓存中搜索指定部件ID对应的精灵
	 * @param partId 部件ID
	 * @param basePath 基路径
	 * @param useMaleAnim 是否同时搜索玩家精灵
	 * @return 找到的GameSprite或null
	 */
	private static GameSprite findSprite(short partId, String basePath, boolean useMaleAnim) {
		if (basePath == null) {
			return null;
		}

		GameSprite found;

		// Search order: building grid for the building path; otherwise each model's sprite, its
		// two attached sprites and its linked model's sprite, then players when asked. A match is
		// on the current key (partKeys[i][1]), so cleared slots never match.
		if (basePath == "building/") {
			// 搜索建筑精灵
			Map map = World.currentMap;
			if (map == null) {
				return null;
			}

			if (map.objects == null) {
				return null;
			}
			int rows = map.objects.length;
			for (int r = 0; r < rows; r++) {
				int cols = map.objects[r].length;
				for (int c = 0; c < cols; c++) {
					MapObject mapObj = map.objects[r][c];
					if (mapObj != null) {
						Building building = mapObj.building;
						if (building != null) {
							found = building.sprite;
							// The first building sprite holding the part wins.
							if (found != null && found.findPartIndex(partId) >= 0) {
								return found;
							}
						}
					}
				}
			}
		} else {
			// 搜索动画模型缓存
			Hashtable modelCache = World.modelCache;
			if (modelCache == null) {
				return null;
			}

			Enumeration keys = modelCache.elements();
			while (keys.hasMoreElements()) {
				Model model = (Model) keys.nextElement();
				if (model != null) {
					found = model.sprite;
					if (found != null) {
						if (found.findPartIndex(partId) >= 0) {
							return found;
						}
						// 搜索附属精灵
						if (found.extraSpriteA != null) {
							found = found.extraSpriteA;
							if (found.findPartIndex(partId) >= 0) {
								return found;
							}
						}
						if (found.extraSpriteB != null) {
							found = found.extraSpriteB;
							if (found.findPartIndex(partId) >= 0) {
								return found;
							}
						}
					}

					// 搜索关联模型
					if (model.linkedModel != null) {
						found = model.linkedModel.sprite;
						if (found != null && found.findPartIndex(partId) >= 0) {
							return found;
						}
					}
				}
			}

			// 搜索玩家精灵
			if (useMaleAnim) {
				// Hidden players and players without a body sprite are skipped.
				Player[] players = World.players;
				if (players == null) {
					return null;
				}

				for (int i = 0; i < players.length; i++) {
					Player player = players[i];
					if (player != null && !player.isHidden && player.bodySprite != null
							&& player.bodySprite.findPartIndex(partId) >= 0) {
						return player.bodySprite;
					}
				}
			}
		}

		return null;
	}

	/**
	 * 获取精灵中第一个6000系列部件的图片
	 * @param sprite 目标精灵
	 * @return 第一个6000系列部件的图片
	 */
	public static Image getFirstImage(GameSprite sprite) {
		Image result;

		if (sprite == null) {
			result = null;
		} else if (sprite.partKeys == null || sprite.images == null) {
			result = null;
		} else {
			// The result is the image of the first slot whose original ID is in the 6000 range. It
			// can be null if that slot has no image.
			int partCount = sprite.partKeys.length;
			for (int i = 0; i < partCount; i++) {
				if (sprite.partKeys[i] != null
						&& sprite.partKeys[i].length > 0
						&& i < sprite.images.length
						&& getCategoryBase(sprite.partKeys[i][0]) == 6000) {
					return sprite.images[i];
				}
			}
			result = null;
		}

		return result;
	}

	/** 加载部件图片(从字节流、内存数据或Assets) */
	private static Image loadImage(short partId, byte[] imageData, String basePath) {
		Image image = null;

		try {
			// Caller-supplied bytes take precedence over every lookup below.
			if (imageData != null && imageData.length > 0) {
				// 从字节流解码图片
				Bitmap bmp = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
				image = new Image(bmp);
			} else {
				int dirSuffix = partId & 3;           // 方向后缀 (0-3)
				int spriteNum = partId - dirSuffix;
				// The subtraction binds before the shift. For example, part 2014 has suffix 2,
				// base 2012, and (2012-2000)>>2 + 500 = 503. Only parts 2052 to 2055 give 513.
				spriteNum = (spriteNum - 2000 >> 2) + 500;

				if (spriteNum == 513) {
					// 513号图片从ani/spr目录加载
					image = ViewDraw.loadImage("ani/spr/" + (spriteNum + dirSuffix) + ".png");
				} else {
					// 获取附加数据
					byte[] extraData = null;
					// The mask lookup runs only for IDs below 8000 or at 28000 and above, with a
					// nonzero suffix. For example, part 1014 takes its mask from 1014 (kind 2) and
					// its main image from 1012 (kind 0).
					boolean hasExtraData = (partId < 8000 || partId >= 28000) && dirSuffix > 0;
					if (hasExtraData) {
						extraData = World.loadAnimationData(partId, (byte) 2);
					}

					if (extraData != null) {
						// 双数据合并加载
						byte[] mainData = World.loadAnimationData(partId - dirSuffix, (byte) 0);
						image = ViewDraw.createMaskedImage(mainData, extraData);
					} else if (basePath != "ani/") {
						// 非动画目录: 从Assets加载
						String fileName = basePath + partId + ".png";
						// Non-animation paths read basePath + partId + ".png", for example
						// "building/305.png".
						image = ViewDraw.loadImage(fileName);
					} else {
						// 动画目录: 从内存数据加载
						byte[] animData = World.loadAnimationData(partId, (byte) 0);
						image = ViewDraw.createImage(animData);
					}
				}
			}
		} catch (Exception e) {
			// 静默处理
		}

		// Null when decoding or lookup fails, since exceptions are swallowed.
		return image;
	}

	/** 获取部件ID的分类基值 (如1001→1000, 2050→2000) */
	private static short getCategoryBase(short partId) {
		int base;
		// Anything below 1000, including -1, counts as category 0 (hair). 1000 to 1999 falls to
		// the final else as 1000. Some ranges are wide: 3000 to 4999 gives 3000, 11000 to 12999
		// gives 11000, and 13000 to 22999 gives 13000.
		if (partId < 1000) {
			base = 0;
		} else if (partId >= 2000) {
			if (partId < 3000) {
				base = 2000;
			} else if (partId < 5000) {
				base = 3000;
			} else if (partId < 6000) {
				base = 5000;
			} else if (partId < 7000) {
				base = 6000;
			} else if (partId < 8000) {
				base = 7000;
			} else if (partId < 9000) {
				base = 8000;
			} else if (partId < 10000) {
				base = 9000;
			} else if (partId < 11000) {
				base = 10000;
			} else if (partId < 13000) {
				base = 11000;
			} else if (partId < 23000) {
				base = 13000;
			} else if (partId < 28000) {
				base = 23000;
			} else if (partId < 29000) {
				base = 28000;
			} else if (partId < 30000) {
				base = 29000;
			} else {
				base = 30000;
			}
		} else {
			base = 1000;
		}

		return (short) base;
	}

	/** 加载部件图片并校正裁剪框 */
	private void loadPart(int index, short partId, String basePath, boolean useMaleAnim) {
		// An image is shared first with any cached sprite whose current key equals partId, to
		// avoid decoding it again.
		GameSprite source = findSprite(partId, basePath, useMaleAnim);
		if (source != null) {
			int srcIdx = source.findPartIndex(partId);
			if (srcIdx >= 0) {
				this.images[index] = source.images[srcIdx];
			} else {
				source = null;
			}
		}

		if (source == null) {
			this.images[index] = null;
			// With no sharing source, the image is decoded without explicit bytes through the
			// table or asset lookup.
			this.images[index] = loadImage(partId, null, basePath);
		}

		if (this.images[index] != null) {
			// On success the slot takes the new current key, and each clip is clamped to the new
			// image's size.
			this.partKeys[index][1] = partId;
			Image img = this.images[index];
			if (img != null) {
				byte[] clipData = this.clips[index];
				if (clipData != null) {
					int clipCount = clipData.length / 5;
					short imgW = (short) img.getWidth();
					short imgH = (short) img.getHeight();
					for (int i = 0; i < clipCount; i++) {
						this.clampHitBox(index, imgW, imgH, i);
					}
				}
			}
		} else {
			// On failure the current key becomes -1 and the image stays null. Later findPartIndex
			// calls skip the slot, and drawFrame draws nothing for it.
			this.partKeys[index][1] = -1;
		}
	}

	/** 加载部件数据(从字节流、内存数据表或Assets) */
	private void loadPartFrames(int index, short partId, String basePath,
			byte[] imageData, byte[] fileData, boolean forceNew) {
		try {
			DataInputStream dis;
			// Frame data sources, in priority order: the caller's bytes, then for "ani/" the
			// World.byteTable entry at partId's position in World.equipSlots, then the asset
			// basePath + partId + ".fr".
			if (fileData != null && fileData.length > 0) {
				// 从字节流加载
				ByteArrayInputStream bais = new ByteArrayInputStream(fileData);
				dis = new DataInputStream(bais);
			} else {
				// 从内存数据表或Assets加载
				byte[] cachedData = null;
				if (basePath == "ani/") {
					int cacheIdx = Common.indexOf(World.equipSlots, partId);
					if (cacheIdx >= 0) {
						cachedData = World.byteTable[cacheIdx];
					}
				}

				if (cachedData != null) {
					ByteArrayInputStream bais = new ByteArrayInputStream(cachedData);
					dis = new DataInputStream(bais);
				} else {
					// 从Assets加载
					String fileName = basePath + partId + ".fr";
					InputStream is = MainActivity.mainActivity.getAssets().open(fileName);
					if (is == null) {
						return;
					}
					dis = new DataInputStream(is);
				}
			}

			// Both keys are set before parsing so the slot is findable even if reading its clips
			// fails. When any earlier step throws, the keys stay at their default of 0.
			this.partKeys[index][0] = partId;
			this.partKeys[index][1] = partId;
			this.readPartImage(dis, index, partId, basePath, imageData, forceNew);
			dis.close();
		} catch (Exception e) {
			// 静默处理
		}
	}

	/** 限制裁剪框坐标在图片范围内 */
	private final void clampHitBox(int partIdx, short imgW, short imgH, int hitIdx) {
		// With an unknown image size (0, as when parsing skipped image decoding), clips are left
		// as read. loadPart clamps them once an image exists.
		if (imgW <= 0 || imgH <= 0) {
			return;
		}

		// 每个裁剪框5字节: [框编号, x, y, w, h]
		int xIdx = hitIdx * 5 + 1;
		int yIdx = hitIdx * 5 + 2;
		int wIdx = hitIdx * 5 + 3;
		int hIdx = hitIdx * 5 + 4;

		short ox = Common.toUnsigned(this.clips[partIdx][xIdx]);
		short oy = Common.toUnsigned(this.clips[partIdx][yIdx]);
		short bw = Common.toUnsigned(this.clips[partIdx][wIdx]);
		short bh = Common.toUnsigned(this.clips[partIdx][hIdx]);

		if (ox < 0) {
			this.clips[partIdx][xIdx] = 0;
		}
		if (ox > imgW) {
			this.clips[partIdx][xIdx] = (byte) imgW;
		}
		if (oy < 0) {
			this.clips[partIdx][yIdx] = 0;
		}
		if (oy > imgH) {
			this.clips[partIdx][yIdx] = (byte) imgH;
		}
		// The box is trimmed to the image's right and bottom edges. For example, on an image 40
		// wide, a clip at x 35 with width 10 gets width 40 - 35 = 5.
		if (ox + bw > imgW) {
			this.clips[partIdx][wIdx] = (byte) (imgW - Math.min(ox, imgW));
		}
		if (oy + bh > imgH) {
			this.clips[partIdx][hIdx] = (byte) (imgH - Math.min(oy, imgH));
		}
	}

	/** 绘制特效火花(金光闪闪效果) */
	private static void drawSparkle(Canvas canvas, int type, int cx, int cy, int colorLight, int colorFar,
			int colorNear, Paint paint) {
		paint.setStyle(Paint.Style.FILL);

		// Only phases 3 to 10 draw, in pairs. Phases 0 to 2 and any other value draw nothing,
		// which gives each spark an invisible gap in its cycle.
		switch (type) {
			case 3:
			case 4:
				// 白色方块
				paint.setColor(Color.rgb(255, 254, 236));
				canvas.drawRect((float) cx, (float) cy, (float) (cx + 2), (float) (cy + 2), paint);
				break;

			case 5:
			case 6:
				// 亮色十字光芒
				paint.setColor(Color.rgb((colorLight & 16711680) >> 16, (65280 & colorLight) >> 8,
						colorLight & 255));
				canvas.drawRect((float) cx, (float) (cy - 2), (float) (cx + 1), (float) (cy + 3), paint);
				canvas.drawRect((float) (cx - 2), (float) cy, (float) (cx + 3), (float) (cy + 1), paint);
				break;

			case 7:
			case 8:
				// 远色散射光点
				paint.setColor(Color.rgb((colorFar & 16711680) >> 16, (65280 & colorFar) >> 8, colorFar & 255));
				canvas.drawRect((float) (cx - 3), (float) cy, (float) (cx - 1), (float) (cy + 1), paint);
				canvas.drawRect((float) (cx + 2), (float) cy, (float) (cx + 4), (float) (cy + 1), paint);
				canvas.drawRect((float) cx, (float) (cy - 3), (float) (cx + 1), (float) (cy - 1), paint);
				canvas.drawRect((float) cx, (float) (cy + 2), (float) (cx + 1), (float) (cy + 4), paint);
				break;

			case 9:
			case 10:
				// 近色散射光点
				paint.setColor(Color.rgb((colorNear & 16711680) >> 16, (65280 & colorNear) >> 8, colorNear & 255));
				canvas.drawRect((float) (cx - 4), (float) cy, (float) (cx - 3), (float) (cy + 1), paint);
				canvas.drawRect((float) (cx + 3), (float) cy, (float) (cx + 4), (float) (cy + 1), paint);
				canvas.drawRect((float) cx, (float) (cy - 4), (float) (cx + 1), (float) (cy - 3), paint);
				canvas.drawRect((float) cx, (float) (cy + 3), (float) (cx + 1), (float) (cy + 4), paint);
				break;
		}
	}

	/** 绘制一帧动画 */
	private final void drawFrame(Canvas canvas, int baseX, int baseY, boolean useMirror, byte[] frameData,
			boolean drawBehind, Paint paint) {
		if (frameData != null) {
			int pos = 0;
			// Each 5-byte record holds part slot, clip byte offset, dx, dy and transform code.
			while (pos < frameData.length) {
				int b1 = pos + 1;
				byte partIndex = frameData[pos];
				int b2 = b1 + 1;
				// The offset is read unsigned, so the markers -1, -2 and -3 from readFrameData
				// become 255, 254 and 253. These fail the bounds check below, and the record is
				// skipped.
				int clipOffset = frameData[b1] & 255;  // 裁剪框在clips中的字节偏移
				int b3 = b2 + 1;
				byte dx = frameData[b2];               // 相对偏移X
				int b4 = b3 + 1;
				byte dy = frameData[b3];               // 相对偏移Y
				pos = b4 + 1;
				byte mirror = frameData[b4];           // 镜像模式

				int drawX = baseX + dx;
				int drawY = baseY + dy;

				if (partIndex >= 0 && partIndex < this.clips.length) {
					byte[] partClips = this.clips[partIndex];
					if (partClips != null) {
						// drawBehind时只绘制最后3个部件; 否则有附属精灵A且bit0未置位时跳过最后3个部件
						if (drawBehind) {
							// pos now points past the current record. With drawBehind set, only
							// records ending in the last 15 bytes (the last three) are drawn. In
							// the normal pass with a mount drawn after the body, those three are
							// held back so they can go over the mount.
							if (pos <= frameData.length - 15) {
								continue;
							}
						} else if (this.extraSpriteA != null && (this.flags & 1) == 0) {
							if (pos > frameData.length - 15) {
								continue;
							}
						}

						// 读取裁剪框数据
						int ci = clipOffset;
						// The offset must leave room for all five bytes of the clip within this
						// part's clip array.
						if (ci + 4 >= 0 && ci + 4 < partClips.length) {
							short imgX = Common.toUnsigned(partClips[ci + 1]);
							short imgY = Common.toUnsigned(partClips[ci + 2]);
							short imgW = Common.toUnsigned(partClips[ci + 3]);
							short imgH = Common.toUnsigned(partClips[ci + 4]);

							// 镜像处理
							if (useMirror) {
								// Mirroring reflects x about baseX and swaps transform codes: 0
								// and 1, 2 and 4, 3 to 6, 5 to 7. For example, baseX 100, dx 10
								// and width 20 give drawX 70. Codes 3 and 5 use height as the
								// drawn width. Other codes keep their x.
								switch (mirror) {
									case 0: mirror = 1; drawX = baseX - dx - imgW; break;
									case 1: mirror = 0; drawX = baseX - dx - imgW; break;
									case 2: mirror = 4; drawX = baseX - dx - imgW; break;
									case 3: mirror = 6; drawX = baseX - dx - imgH; break;
									case 4: mirror = 2; drawX = baseX - dx - imgW; break;
									case 5: mirror = 7; drawX = baseX - dx - imgH; break;
								}
							}

							if (partIndex >= 0 && partIndex < this.images.length) {
								Image partImage = this.images[partIndex];
								if (partImage != null) {
									// 绘制部件图片
									ViewDraw.drawRegion(canvas, partImage, ViewDraw.getTransform(mirror),
											imgX, imgY, imgW, imgH, drawX, drawY);

									// 绘制金光特效
									int effectIdx = clipOffset / 5;
									if (this.effects != null && partIndex == this.effects[1]) {
										boolean isSimpleEffect = this.effects[0] == 1;
										int frameCount;
										int dataPerFrame;

										if (isSimpleEffect) {
											dataPerFrame = 3;
											frameCount = 9;
										} else {
											dataPerFrame = 5;
											frameCount = 15;
										}

										// For example, type 0 on clip 1 starts at 2 + 1*5*3 = 17.
										// frameCount here is the number of shorts for one clip (9
										// or 15) and is used only for the bounds check.
										effectIdx = 2 + effectIdx * dataPerFrame * 3;
										if (effectIdx + frameCount <= this.effects.length) {
											for (int fi = 0; fi < dataPerFrame; fi++) {
												short phase = this.effects[effectIdx + 0];
												int ex = this.effects[effectIdx + 1];
												int ey = this.effects[effectIdx + 2];
												// Phases cycle 0 to 13, one step per draw of this
												// part. Negative starting phases count up first,
												// delaying that spark.
												phase++;
												if (phase >= 14) {
													phase = 0;
												}
												this.effects[effectIdx + 0] = phase;

												if (isSimpleEffect) {
													ex = ex + drawX;
													ey = ey + drawY;
												}

												// At phase 2 the spark moves to a random point in
												// the clip. Type 1 stores it relative to the part
												// and adds the draw position each frame; type 0
												// stores absolute screen coordinates, so its sparks
												// stay put if the sprite moves.
												if (this.effects[effectIdx + 0] == 2) {
													// 重置位置
													if (isSimpleEffect) {
														this.effects[effectIdx + 1] = (short) Common.randomInt(0, imgW);
														this.effects[effectIdx + 2] = (short) Common.randomInt(0, imgH);
													} else {
														this.effects[effectIdx + 1] = (short) Common.randomInt(drawX, drawX + imgW);
														this.effects[effectIdx + 2] = (short) Common.randomInt(drawY, drawY + imgH);
													}
												} else {
													// 绘制火花
													drawSparkle(canvas, this.effects[effectIdx + 0], ex, ey,
															16776515, 16760603, 15637515, paint);
												}
												effectIdx += 3;
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/** 读取单帧数据 */
	private void readFrameData(DataInputStream dis, int frameIdx) {
		try {
			// Each stored record is 4 bytes (part byte, clip number, dx, dy) and is expanded to 5
			// in memory with a transform byte.
			short partCount = Common.toUnsigned(dis.readByte());
			byte[] frameData = new byte[partCount * 5];  // 每部件5字节: [partSlot, clipOffset, dx, dy, transform]
			int pos = 0;

			for (int i = 0; i < partCount; i++) {
				short partId = Common.toUnsigned(dis.readByte());

				// 查找部件ID在partIds中的索引
				byte slotIndex = -1;
				if (this.partIds != null) {
					for (int j = 0; j < this.partIds.length; j++) {
						if (this.partIds[j] == partId) {
							slotIndex = (byte) j;
							break;
						}
					}
				}

				frameData[pos++] = slotIndex;  // 部件槽位索引

				byte clipVal = dis.readByte();  // 裁剪框编号

				if (slotIndex >= 0) {
					// 在clips中查找匹配的裁剪框
					int clipOffset = 0;
					if (this.clips == null) {
						clipOffset = -2;  // 未加载裁剪数据
					} else {
						byte[] partClips = this.clips[slotIndex];
						if (partClips == null) {
							clipOffset = -3;  // 部件无裁剪框
						} else if (partClips.length == 5) {
							clipOffset = 0;  // 只有一个裁剪框
						} else {
							boolean found = false;
							for (int j = 0; j < partClips.length; j += 5) {
								if (partClips[j] == clipVal) {
									clipOffset = j;
									found = true;
									break;
								}
							}
							if (!found) {
								clipOffset = -1;  // 未找到匹配裁剪框
							}
						}
					}
					frameData[pos++] = (byte) clipOffset;
				} else {
					// When the part is not found, the clip byte stays 0.
					pos++;
				}

				// 读取偏移
				frameData[pos++] = dis.readByte();  // 相对偏移X
				frameData[pos++] = dis.readByte();  // 相对偏移Y
				// The transform byte stays 0 unless a patch entry read at the end of
				// readFromStream rewrites it.
				pos++;  // 变换字节由后续的补丁数据填写
			}

			// On an exception this frame stays null, and draw skips a null frame.
			this.frames[frameIdx] = frameData;
		} catch (Exception e) {
			// 静默处理
		}
	}

	/** 读取部件图片和裁剪框数据 */
	private final void readPartImage(DataInputStream dis, int index, short partId,
			String basePath, byte[] imageData, boolean forceNew) {
		try {
			// A count of zero stores nothing, leaving the slot's clips and image null.
			short hitCount = Common.toUnsigned(dis.readByte());
			if (hitCount > 0) {
				Image img = null;
				// Images are decoded here only for persistent sprites. Otherwise the sizes stay 0
				// and the clamp loop below does nothing.
				if (forceNew) {
					img = loadImage(partId, imageData, basePath);
				}

				short imgW = 0;
				short imgH = 0;
				if (img != null) {
					imgW = (short) img.getWidth();
					imgH = (short) img.getHeight();
				}

				byte[] hitData = new byte[hitCount * 5];  // 每个裁剪框: [框编号, x, y, w, h]
				dis.readFully(hitData);

				this.clips[index] = hitData;
				this.images[index] = img;

				for (int i = 0; i < hitCount; i++) {
					this.clampHitBox(index, imgW, imgH, i);
				}
			}
		} catch (Exception e) {
			// 静默处理
		}
	}

	/** 从流中读取完整的精灵数据 */
	private final void readFromStream(DataInputStream dis, byte[][] imageDataCache,
			byte[][] fileDataCache, boolean includeEquip) {
		try {
			// Stream order: part count; per part an id byte and a ref short; frame count and
			// frames; action count and actions; patch count and patches.
			short partCount = Common.toUnsigned(dis.readByte());

			if (imageDataCache == null) {
				// Missing caches are replaced by empty arrays of the part count, so indexing them
				// by part position is in range.
				imageDataCache = new byte[partCount][];
			}
			if (fileDataCache == null) {
				fileDataCache = new byte[partCount][];
			}

			// 初始化数据数组
			this.clips = new byte[partCount][];
			this.images = new Image[partCount];
			this.partIds = new short[partCount];
			this.partKeys = new short[partCount][2];

			// ---- 读取部件数据 ----
			for (int i = 0; i < partCount; i++) {
				short partId = Common.toUnsigned(dis.readByte());   // 部件索引ID
				short partRef = dis.readShort();            // 部件编号

				this.partIds[i] = partId;

				// An already loaded sprite holding partRef as its current key shares its image and
				// clip array, and gives both keys. The stream then carries no clip data for this
				// part.
				GameSprite source = findSprite(partRef, this.basePath, includeEquip);

				if (source != null) {
					int srcIdx = source.findPartIndex(partRef);
					if (srcIdx >= 0) {
						// 从源精灵复制
						this.images[i] = source.images[srcIdx];
						this.partKeys[i][1] = source.partKeys[srcIdx][1];
						this.clips[i] = source.clips[srcIdx];
						this.partKeys[i][0] = source.partKeys[srcIdx][0];
					} else {
						source = null;
					}
				}

				if (source == null) {
					// 需要从文件/数据加载
					if (this.basePath == "building/") {
						// Building parts look up image and frame bytes in Map.indexCache and
						// Map.flagCache under a Short key. A null from either falls back to the
						// table or asset.
						Short shortKey = new Short(partRef);
						byte[] imgBytes = (byte[]) Map.indexCache.get(shortKey);
						byte[] fileBytes = (byte[]) Map.flagCache.get(shortKey);
						this.loadPartFrames(i, partRef, this.basePath, imgBytes, fileBytes, this.persistent);
					} else {
						// Caller-supplied cache arrays shorter than the part count throw here, and
						// the outer catch then abandons the rest of the stream.
						this.loadPartFrames(i, partRef, this.basePath, imageDataCache[i], fileDataCache[i], this.persistent);
					}
				}
			}

			// ---- 读取帧数据 ----
			short frameCount = Common.toUnsigned(dis.readByte());
			this.frames = new byte[frameCount][];
			for (int i = 0; i < frameCount; i++) {
				this.readFrameData(dis, i);
			}

			// ---- 读取动作数据 ----
			short actionCount = Common.toUnsigned(dis.readByte());
			this.actions = new byte[actionCount][];
			for (int i = 0; i < actionCount; i++) {
				this.readActionData(dis, i);
			}

			// 选择第一个动作
			if (this.actions.length > 0) {
				byte[] firstAction = this.actions[0];
				if (firstAction != null && this.actionData != firstAction) {
					this.actionData = firstAction;
					this.loopCount = -1;
					this.updateFrameInfo();
				}
			}

			// ---- 读取帧变换补丁数据 ----
			short patchCount = Common.toUnsigned(dis.readByte());
			for (int i = 0; i < patchCount; i++) {
				byte frameIdx = dis.readByte();     // 帧索引
				byte hitIdx = dis.readByte();        // 帧内部件从末尾数的索引
				byte newValue = dis.readByte();       // 新值

				if (this.frames != null && frameIdx >= 0 && frameIdx < this.frames.length) {
					// 计算实际字节偏移
					int hitIndex = this.frames[frameIdx].length / 5 - 1 - hitIdx;
					int byteOffset = hitIndex * 5 + 4;  // +4指向变换字节

					if (byteOffset >= 0 && byteOffset < this.frames[frameIdx].length) {
						this.frames[frameIdx][byteOffset] = newValue;
					}
				}
			}
		} catch (Exception e) {
			// 静默处理
		}
	}

	/** 按数值区间返回60~63 */
	public static int getZoneLevel(int charLevel) {
		// For example, 1171 gives 60, 1172 gives 61, 6000 gives 62 and 6001 gives 63.
		return charLevel <= 1171 ? 60 : (charLevel <= 3399 ? 61 : (charLevel <= 6000 ? 62 : 63));
	}

	/** 查找部件索引 */
	private int findPartIndex(short partId) {
		if (this.partKeys != null) {
			for (int i = 0; i < this.partKeys.length; i++) {
				// Matches the current key, not the original one, so a slot remapped from 1004 to
				// 1014 is found only as 1014.
				if (this.partKeys[i][1] == partId) {
					return i;
				}
			}
			return -1;
		} else {
			return -1;
		}
	}

	/** 复制精灵(静态工厂) */
	public static GameSprite duplicate(GameSprite source) {
		// Copies always take the "ani/" base path.
		return source == null ? null : copySprite(source, "ani/");
	}

	/** 读取单条动作数据 */
	private void readActionData(DataInputStream dis, int actionIdx) {
		try {
			short frameCount = Common.toUnsigned(dis.readByte());  // 动作帧数
			// n frames take 2n + 2 bytes. For example, 3 frames give 8 bytes. An action with no
			// frames has only its two header bytes, and updateFrameInfo then leaves the frame
			// unchanged.
			byte[] actionData = new byte[frameCount * 2 + 2];  // [动作ID, 附加字节, 帧1索引, 帧1延迟, ...]
			actionData[0] = dis.readByte();  // 动作ID
			actionData[1] = dis.readByte();
			for (int i = 2; i < actionData.length; i++) {
				actionData[i] = dis.readByte();  // 帧索引和帧延迟
			}
			this.actions[actionIdx] = actionData;
		} catch (Exception e) {
			// 静默处理
		}
	}

	/** 按部件ID区间返回编号 */
	public static int getSlotIndex(int weaponType) {
		byte slot;
		// For example, 3400 gives 27, 8500 gives 37 and 12000 gives 34. IDs from 2000 to 2999 and
		// from 29000 to 29999 both give 22.
		if (weaponType < 1000) {
			slot = 25;
		} else if (weaponType < 2000) {
			slot = weaponType <= 1118 ? (byte) 30 : (byte) 31;
		} else if (weaponType >= 3000) {
			if (weaponType < 5000) {
				if (weaponType <= 3330) {
					slot = 26;
				} else if (weaponType <= 3554) {
					slot = 27;
				} else if (weaponType < 3860) {
					slot = 28;
				} else {
					slot = 29;
				}
			} else if (weaponType < 6000) {
				slot = 23;
			} else if (weaponType < 7000) {
				slot = 24;
			} else if (weaponType < 8000) {
				slot = weaponType <= 7036 ? (byte) 20 : (byte) 21;
			} else if (weaponType < 9000) {
				slot = weaponType <= 8430 ? (byte) 36 : (byte) 37;
			} else if (weaponType < 11000) {
				slot = weaponType <= 10016 ? (byte) 32 : (byte) 33;
			} else if (weaponType < 29000) {
				slot = 34;
			} else if (weaponType >= 30000) {
				slot = 35;
			} else {
				slot = 22;
			}
		} else {
			slot = 22;
		}

		return slot;
	}

	/** 创建随机外观的角色精灵 */
	public static GameSprite createRandomSprite() {
		Common.randomInt(12, 25);
		int gender = Common.randomInt(0, 1);
		int job = Common.randomInt(1, 4);
		int faceType = Common.randomInt(0, 3);
		int hairStyle = Common.randomInt(0, 25);
		int hairOffset = Common.randomInt(0, 3);
		int clothId = Common.randomInt(258, 274);
		int clothOffset = Common.randomInt(0, 3);
		int armorId = Common.randomInt(500, 507);
		int armorOffset = Common.randomInt(0, 3);

		// The weapon comes from this fixed list. The fixed wing 1278 lies below 1314, so no wing
		// sprite is loaded. Effect level and mount are 0, so there is no glow and no mount.
		int[] equipSlots = new int[]{765, 766, 767, 797, 798, 1039, 1040, 811, 812, 813, 845, 846, 1087, 860, 861, 862, 892, 893, 894, 907, 908, 909, 922, 923, 924, 937, 938, 939, 971, 972, 973, 985, 986};
		int weaponOffset = Common.randomInt(0, 3);
		int slotIdx = Common.randomInt(0, equipSlots.length - 1);

		return buildCharSprite(gender, job, faceType, hairStyle, clothId, armorId,
				equipSlots[slotIdx], Common.randomInt(1261, 1266), 1278, hairOffset, clothOffset, armorOffset,
				weaponOffset, Common.randomInt(0, 3), 0, 0, 0, 0, false);
	}

	/** 按精灵ID区间返回分类编号 */
	public static int getCategoryIndex(int categoryId) {
		int index;
		// For example, 705 gives 6, 710 gives 7, 612 gives 3, 117 gives 12 and 118 gives 13.
		if (categoryId >= 3000) {
			index = 17;
		} else if (categoryId >= 2000) {
			index = 16;
		} else if (categoryId >= 1000) {
			index = 15;
		} else if (categoryId >= 800) {
			index = 14;
		} else if (categoryId >= 700) {
			index = categoryId <= 707 ? 6 : (categoryId <= 712 ? 7 : 8);
		} else if (categoryId >= 600) {
			index = categoryId <= 615 ? 3 : (categoryId <= 621 ? 4 : 5);
		} else if (categoryId >= 500) {
			index = categoryId <= 515 ? 0 : (categoryId <= 521 ? 1 : 2);
		} else if (categoryId >= 400) {
			index = 11;
		} else if (categoryId >= 300) {
			index = 10;
		} else if (categoryId >= 200) {
			index = 9;
		} else {
			index = categoryId <= 117 ? 12 : 13;
		}

		return index;
	}

	/** 清除指定部件 */
	private void clearPart(int index) {
		this.images[index] = null;

		// 金光特效属于其他部件时保留, 否则清除
		if (this.effects != null) {
			boolean otherPart = false;
			for (int i = 0; i < this.effects.length; i++) {
				// The glow is kept when effects[1] names another slot. It is dropped when it
				// belongs to this slot or the array has fewer than two entries.
				if (this.effects.length > 1 && this.effects[1] != index) {
					otherPart = true;
					break;
				}
			}
			if (!otherPart) {
				this.effects = null;
			}
		}

		// -1 as the current key keeps findPartIndex and the builders' reload rule treating the
		// slot as cleared.
		this.partKeys[index][1] = -1;
	}

	/** 更新帧动画信息 */
	private void updateFrameInfo() {
		// Rewinds to the first (frame, delay) pair at byte 2. For actions shorter than 4 bytes,
		// frameIndex and frameDelay keep their old values.
		this.dataPos = 2;
		this.frameTimer = 0;
		if (this.actionData != null && this.actionData.length >= 4) {
			this.frameIndex = Common.toUnsigned(this.actionData[2]);
			this.frameDelay = (short) this.actionData[3];
		}
	}

	/** 获取当前循环次数 */
	public final byte getLoopCount() {
		return this.loopCount;
	}

	/** 设置VIP叠加效果等级 */
	public final void setEffect(byte level) {
		// Level 0 or below removes the overlay.
		if (level <= 0) {
			this.overlay = null;
		} else {
			if (this.overlay == null) {
				// 11 shorts: timer, bob frame, float offset, float direction, level, then two
				// spark triples.
				this.overlay = new short[11];
			}

			// The VIP bitmap is loaded once and then shared statically by every sprite.
			if (ViewDraw.vipImage == null) {
				Context context = MainView.appContext;
				R.drawable drawables = RClassReader.drawable;
				ViewDraw.vipImage = ViewDraw.loadBitmap(context, R.drawable.vip);
			}

			// draw maps the level to an aura frame: 1 and 2 give 0, 3 and 4 give 1, 5 gives 2, 6
			// and above give 3.
			this.overlay[4] = (short) level;

			// 初始化火花数据
			int pos = 5;
			for (int i = 0; i < 2; i++) {
				// The two sparks start at phases 0 and 2, so they flash at different times.
				this.overlay[pos + 0] = (short) (i * 2);  // 火花阶段
				pos += 3;
			}
		}
	}

	/** 播放指定动作 */
	public final void play(int actionId, int loopCount) {
		// When no action matches, selectAction leaves the current action in place. play then still
		// sets the loop count on that action and rewinds it. It also rewinds when the requested
		// action is already playing.
		this.selectAction(actionId);
		if (this.actionData != null) {
			this.loopCount = (byte) loopCount;
			this.updateFrameInfo();
		}
	}

	/**
	 * 绘制精灵(主循环每帧调用)
	 * @param canvas Android画布
	 * @param screenX 屏幕X坐标
	 * @param screenY 屏幕Y坐标
	 * @param paint 画笔
	 */
	public final void draw(Canvas canvas, int screenX, int screenY, Paint paint) {
		// 可见且激活才绘制
		boolean drawable = (this.flags & (1 << 3)) != 0;
		// Drawing needs both the visible and active bits. An out-of-range frame index wraps to 0.
		if (drawable && (this.flags & (1 << 2)) != 0
				&& this.frames != null && this.frameIndex >= 0) {

			if (this.frameIndex >= this.frames.length) {
				this.frameIndex = 0;
			}

			// 数组有效性检查
			if (this.clips == null) {
				return;
			}
			if (this.images == null) {
				return;
			}

			byte[] currentFrame = this.frames[this.frameIndex];
			if (currentFrame != null) {
				// Own offsets move only this body. Attached sprite A is drawn at the raw screen
				// position and applies its own offsets.
				int drawX = screenX + this.offsetX;
				int drawY = screenY + this.offsetY;

				// 镜像标志
				boolean mirrored = (this.flags & (1 << 4)) != 0;

				// ---- 渲染附属精灵A ----
				if (this.extraSpriteA != null) {
					// Bit 0 set means the mount goes first, underneath the body. Otherwise bit 7
					// lowers the body by 8 pixels and the mount is drawn near the end.
					boolean aUnderBody = (this.flags & (1 << 0)) != 0;
					if (aUnderBody) {
						// 先绘制附属精灵A
						this.extraSpriteA.flags &= ~(1 << 4);
						if (mirrored) {
							this.extraSpriteA.flags |= 1 << 4;
						}
						this.extraSpriteA.draw(canvas, screenX, screenY, paint);
					} else {
						// bit7置位时身体下移8像素
						boolean specialFlag = (this.flags & (1 << 7)) != 0;
						if (specialFlag) {
							drawY += 8;
						}
					}
				}

				// ---- 渲染附属精灵B ----
				if (this.extraSpriteB != null && currentFrame != null) {
					// 同步镜像状态
					this.extraSpriteB.flags &= ~(1 << 4);
					if (mirrored) {
						this.extraSpriteB.flags |= 1 << 4;
					}

					// 在1008/1012部件的位置绘制附属精灵B
					int pos = 0;
					// Sprite B is drawn once for each record whose part's original key is 1008 or
					// 1012, offset by (9, 30) from that record's position.
					while (pos < currentFrame.length) {
						int b1 = pos + 1;
						byte partIdx = currentFrame[pos];
						int b2 = b1 + 1;
						int clipOff = currentFrame[b1] & 255;
						int b3 = b2 + 1;
						byte sx = currentFrame[b2];
						int b4 = b3 + 1;
						byte sy = currentFrame[b3];
						pos = b4 + 1;
						byte mt = currentFrame[b4];

						if (this.partKeys != null && partIdx >= 0 && partIdx < this.partKeys.length) {
							short ptKey = this.partKeys[partIdx][0];

							if (ptKey == 1008 || ptKey == 1012) {
								if (partIdx >= 0 && partIdx < this.clips.length) {
									byte[] cl = this.clips[partIdx];
									if (cl != null && clipOff + 4 < cl.length) {
										int cPos = drawX + sx;
										int cPosY = sy + drawY;

										// 读取裁剪框
										int cx = clipOff;
										Common.toUnsigned(cl[cx + 1]);
										Common.toUnsigned(cl[cx + 2]);
										short bw = Common.toUnsigned(cl[cx + 3]);
										cx += 4;
										Common.toUnsigned(cl[cx]);

										// Only transforms 0 and 1 are reflected, using the clip
										// width, as in drawFrame.
										if (mirrored) {
											switch (mt) {
												case 0: cPos = drawX - sx - bw; break;
												case 1: cPos = drawX - sx - bw; break;
											}
										}

										this.extraSpriteB.draw(canvas, cPos + 9, cPosY + 30, paint);
									}
								}
							}
						}
					}
				}

				// ---- 绘制自身帧部件 ----
				this.drawFrame(canvas, drawX, drawY, mirrored, currentFrame, false, paint);

				// ---- 绘制叠加效果(VIP光环+火花) ----
				int headX = drawX + (mirrored ? -16 : 16);
				int headY = drawY - 40;

				if (this.overlay != null) {
					// VIP光环上下浮动
					this.overlay[0] = (short) (this.overlay[0] + 1);
					// Every 4 draws the bob frame toggles. Every second toggle (8 draws), the
					// float offset steps by 2, in the repeating sequence 0, 2, 0, -2, 0, and so
					// on.
					if (this.overlay[0] >= 4) {
						this.overlay[0] = 0;

						this.overlay[1] = (byte) (1 - this.overlay[1]);  // 切换帧

						if (this.overlay[1] == 0) {
							if (this.overlay[3] == 0) {
								// 上浮到顶
								this.overlay[2] += 2;
								if (this.overlay[2] >= 2) {
									this.overlay[3] = 1;
								}
							} else {
								// 下沉到底
								this.overlay[2] -= 2;
								if (this.overlay[2] <= -2) {
									this.overlay[3] = 0;
								}
							}
						}
					}

					headY += this.overlay[2];  // 浮动偏移

					// 绘制VIP光环
					int auraFrame = 0;
					short auraLevel = this.overlay[4];
					// Levels 6 and above give frame 3, level 5 gives frame 2, levels 3 and 4 give
					// frame 1, and anything lower gives frame 0.
					if (auraLevel >= 6) {
						auraFrame = 3;
					} else if (auraLevel == 5) {
						auraFrame = 2;
					} else if (auraLevel >= 3) {
						auraFrame = 1;
					}

					ViewDraw.drawVipIcon(canvas, auraFrame, this.overlay[1], headX, headY);

					// 绘制火花
					int fPos = 5;
					for (int i = 0; i < 2; i++) {
						short sparkPhase = this.overlay[fPos + 0];
						short sx = this.overlay[fPos + 1];
						short sy = this.overlay[fPos + 2];

						sparkPhase = (short) (sparkPhase + 1);
						// Spark phases run 0 to 9. Phase 2 moves the spark next to the head, on a
						// side that depends on float direction, and phases 3 to 9 draw. Phase 10,
						// which drawSparkle also handles, is never reached here.
						if (sparkPhase >= 10) {
							sparkPhase = 0;
						}

						this.overlay[fPos + 0] = sparkPhase;

						if (this.overlay[fPos + 0] == 2) {
							if (this.overlay[3] == 0) {
								this.overlay[fPos + 1] = (short) (headX - 1);
								this.overlay[fPos + 2] = (short) (headY - 10);
							} else {
								this.overlay[fPos + 1] = (short) (headX + 1);
								this.overlay[fPos + 2] = (short) headY;
							}
						} else {
							// 选择颜色
							int lightColor = 16776515;
							int farColor = 16760603;
							int nearColor = 15637515;

							// Aura frame 2 keeps the default gold colors. Frames 0, 1 and 3 each
							// swap in their own set.
							switch (auraFrame) {
								case 0:
									lightColor = 16579836;
									farColor = 7007487;
									nearColor = 7056895;
									break;
								case 3:
									lightColor = 16769383;
									farColor = 16750926;
									nearColor = 16735324;
									break;
								case 1:
									lightColor = 16185231;
									farColor = 16751579;
									nearColor = 15029759;
									break;
							}

							drawSparkle(canvas, this.overlay[fPos + 0], sx, sy, lightColor, farColor, nearColor, paint);
						}

						fPos += 3;
					}
				}

				// ---- 后绘制附属精灵A ----
				if (this.extraSpriteA != null) {
					boolean aUnderBody = (this.flags & (1 << 0)) != 0;
					// The mount is drawn after the body, then drawFrame's behind pass repaints the
					// last three records on top of it.
					if (!aUnderBody) {
						this.extraSpriteA.flags &= ~(1 << 4);
						if (mirrored) {
							this.extraSpriteA.flags |= 1 << 4;
						}
						this.extraSpriteA.draw(canvas, screenX, screenY, paint);

						// 再绘制帧的最后3个部件
						this.drawFrame(canvas, drawX, drawY, mirrored, currentFrame, true, paint);
					}
				}
			}
		}
	}

	/* ======== 以下为状态设置/访问方法 ======== */

	/** 设置可见性 */
	public final void setVisible(boolean visible) {
		this.flags &= ~(1 << 3);
		if (visible) {
			this.flags |= 1 << 3;
		}
	}

	/** 设置偏移 */
	public final void setOffset(int x, int y) {
		// Both values are truncated to short.
		this.offsetX = (short) x;
		this.offsetY = (short) y;
	}

	/** 设置镜像 */
	public final void setMirrored(boolean mirror) {
		this.flags &= ~(1 << 4);
		if (mirror) {
			this.flags |= 1 << 4;
		}
	}

	/** 获取当前动作数据 */
	public final byte[] getActionData() {
		return this.actionData;
	}

	/** 设置冻结  */
	public final void setFrozen(boolean frozen) {
		// Bit 6. Within this class only isFrozen reads it, and drawing and advancing ignore it.
		this.flags &= ~(1 << 6);
		if (frozen) {
			this.flags |= 1 << 6;
		}
	}

	/** 设置阴影 */
	public final void setShadowed(boolean shadowed) {
		this.flags &= ~(1 << 5);
		if (shadowed) {
			this.flags |= 1 << 5;
		}
	}

	/** 是否有附属精灵A */
	public final boolean hasOverlay() {
		return this.extraSpriteA != null;
	}

	/** 设置动画循环次数 */
	public final void setLoopCount(int loops) {
		// The loop count applies to the current action, which is rewound to its first frame.
		this.loopCount = (byte) loops;
		this.updateFrameInfo();
	}

	/** 是否为behind状态 */
	public final boolean isBehind() {
		return (this.flags & (1 << 7)) != 0;
	}

	/** 设置播放完毕后停止 */
	public final void setStopOnEnd() {
		// With bit 1 set, advanceFrame clears the active bit when the loop count runs out, which
		// stops both drawing and advancing. Calling activate resumes.
		this.flags &= ~(1 << 1);
		this.flags |= 1 << 1;
	}

	/** 选择指定动作 */
	public final boolean selectAction(int actionId) {
		boolean result = false;
		byte[] matchedAction = null;

		if (this.actions != null) {
			for (int i = 0; i < this.actions.length; i++) {
				// The first action whose ID byte matches is chosen. Re-selecting the current
				// action keeps its position and loop count. Returns false and changes nothing when
				// no action matches.
				if (this.actions[i] != null && this.actions[i][0] == actionId) {
					matchedAction = this.actions[i];
					break;
				}
			}
		}

		if (matchedAction != null) {
			if (this.actionData == matchedAction) {
				result = true;
			} else {
				this.actionData = matchedAction;
				this.loopCount = -1;
				this.updateFrameInfo();
				result = true;
			}
		}

		return result;
	}

	/** 激活 */
	public final void activate() {
		this.flags &= ~(1 << 2);
		this.flags |= 1 << 2;
	}

	/** 是否激活 */
	public final boolean isActive() {
		return (this.flags & (1 << 2)) != 0;
	}

	/** 是否可见 */
	public final boolean isVisible() {
		return (this.flags & (1 << 3)) != 0;
	}

	/** 是否冻结 */
	public final boolean isFrozen() {
		return (this.flags & (1 << 6)) != 0;
	}

	/** 是否有阴影 */
	public final boolean isShadowed() {
		return (this.flags & (1 << 5)) != 0;
	}

	/*** 推进帧动画(主循环每帧调用) ***/
	public final void advanceFrame() {
		// 仅当激活且有动作数据时推进
		if (((this.flags & (1 << 2)) != 0) && this.actionData != null && this.frames.length > 0) {
			// 推进附属精灵的帧
			if (this.extraSpriteB != null) {
				// Attached sprites advance whenever the body is active, even while the body's loop
				// count is 0.
				this.extraSpriteB.advanceFrame();
			}
			if (this.extraSpriteA != null) {
				this.extraSpriteA.advanceFrame();
			}

			// 帧计时
			this.frameTimer = (short) (this.frameTimer + 1);
			// A loop count of 0 pauses the body. A frame lasts frameDelay calls; for example, a
			// delay of 3 shows each frame for 3 calls, and a delay of 0 or 1 changes the frame
			// every call.
			if (this.loopCount != 0 && this.frameTimer >= this.frameDelay) {
				this.frameTimer = 0;

				// 推进帧索引
				this.dataPos = (short) (this.dataPos + 2);
				if (this.dataPos >= this.actionData.length) {
					// Past the last pair, the action wraps to its first pair.
					this.dataPos = 2;
				}

				// 读取新帧信息
				if (this.dataPos + 1 < this.actionData.length) {
					this.frameIndex = Common.toUnsigned(this.actionData[this.dataPos]);
					this.frameDelay = (short) this.actionData[this.dataPos + 1];
				}

				// 检查循环
				if (this.dataPos == 2 && this.loopCount > 0) {
					this.loopCount--;
					if (this.loopCount <= 0) {
						// 播放结束: 跳到最后一帧
						if (this.actionData.length >= 4) {
							this.dataPos = (short) (this.actionData.length - 2);
							this.frameIndex = Common.toUnsigned(this.actionData[this.dataPos]);
							this.frameDelay = (short) this.actionData[this.dataPos + 1];
						}
						// 如果是playOnce模式，停止精灵
						boolean playOnce = (this.flags & (1 << 1)) != 0;
						if (playOnce) {
							this.flags &= ~(1 << 2);
						}
					}
				}

				this.frameTimer = 0;
			}
		}
	}

	/** 获取当前帧索引 */
	public final int getFrameIndex() {
		// Returns the position within the current action, not the frame table index. For example,
		// dataPos 6 gives 2.
		return (this.dataPos - 2) / 2;
	}

	/*** 计算精灵边界框 ***/
	public final short[] getBounds() {
		// Zeros are returned when there are no frames or clips. Only frame 0 is measured, whatever
		// frame is showing, and the result excludes offsetX and offsetY.
		short[] bounds = new short[4];
		boolean mirrored = (this.flags & (1 << 4)) != 0;

		if (this.frames != null && this.frames.length > 0 && this.clips != null) {
			// The bounds start at 0, so the box always contains the sprite origin.
			int minX = 0;
			byte minY = 0;
			int maxX = 0;
			int maxY = 0;

			byte[] frame = this.frames[0];
			if (frame != null) {
				int dx = 0;
				int dy = 0;
				byte flip = 0;

				// 逐部件计算边界
				int pos = 0;
				while (pos < frame.length) {
					int b1 = pos + 1;
					byte partIdx = frame[pos];
					int b2 = b1 + 1;
					int clipIdx = frame[b1] & 255;
					int b3 = b2 + 1;
					dx = frame[b2];
					int b4 = b3 + 1;
					dy = frame[b3];
					pos = b4 + 1;
					flip = frame[b4];

					if (partIdx >= 0 && partIdx < this.clips.length) {
						byte[] partClips = this.clips[partIdx];
						if (partClips != null) {
							int ci = clipIdx;
							// Offsets that run past the clip array, including the markers read as
							// 253 to 255, fall back to the part's first clip.
							if (ci + 4 >= partClips.length) {
								ci = 0;
							}
							short partW = Common.toUnsigned(partClips[ci + 3]);
							ci += 4;
							short partH = Common.toUnsigned(partClips[ci]);

							short actualW = partW;
							short actualH = partH;

							// Transforms 3 and 5 swap width and height.
							if (flip == 3 || flip == 5) {
								actualW = partH;
								actualH = partW;
							}

							// Mirroring reflects dx the same way drawFrame reflects drawX, with
							// the swapped width for the rotated codes.
							if (mirrored) {
								switch (flip) {
									case 0: dx = -dx - partW; break;
									case 1: dx = -dx - partW; break;
									case 2: dx = -dx - partW; break;
									case 3: dx = -dx - actualW; break;
									case 4: dx = -dx - partW; break;
									case 5: dx = -dx - actualW; break;
								}
							}

							if (dx < minX) {
								minX = dx;
							}
							if (dx + actualW > maxX) {
								maxX = dx + actualW;
							}
							if (dy < minY) {
								minY = (byte) dy;
							}
							if (dy + actualH > maxY) {
								maxY = dy + actualH;
							}
						}
					}
				}

				// The layout is [x, y, width, height]. For example, one part at dx -10, dy -20,
				// sized 20 by 30, gives [-10, -20, 20, 30].
				bounds = new short[]{(short) minX, (short) minY, (short) (maxX - minX), (short) (maxY - minY)};
			}
		}

		return bounds;
	}
}
