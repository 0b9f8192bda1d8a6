/*
 * Loads map tiles and builds sprites for models, mounts, NPCs and buildings on one background
 * thread, one step at a time. Callers pass bit flags to submitTask, which fills the matching queue
 * and ORs the bits into pendingTasks; run waits while no bit is set and otherwise calls
 * processTasks, which handles bits in the order 2, 0x800, 0x10, 0x40, 4, 8, 0x80 and stops at the
 * first unfinished task. The shared instance and its thread start when the class is initialized.
 */
package game.android.main;

import java.util.Vector;

import caltetec.android.aniObject.GameSprite;
import caltetec.android.map.Building;
import caltetec.android.map.Map;
import caltetec.android.map.MapObject;

public class Worker implements Runnable {

	public static Worker instance = new Worker();

	public static boolean ready = false;

	public static boolean busy = false;

	public static boolean paused = false;

	public static int progress;

	public static int progressMax;
	
	public static int progressPercent;

	/**
	 * Bit set of queued tasks; written only while holding the instance's lock, and each bit is
	 * cleared by processTasks when its task ends.
	 */
	public int pendingTasks = 0;

	public boolean running = true;

	/**
	 * True only while run is blocked in wait(), so wakeUp calls notify only when there is a
	 * waiter.
	 */
	private boolean waiting = false;

	/**
	 * These queues are consumed from the front, one entry per step: NPC model ids, building tile
	 * coordinates, model ids for sprite rebuilds, and ids of models whose linked mount needs a
	 * sprite.
	 */
	Vector<Integer> npcIds = new Vector<Integer>();

	Vector<byte[]> objectCoords = new Vector<byte[]>();

	Vector<Integer> modelIds = new Vector<Integer>();

	Vector<Integer> mountModelIds = new Vector<Integer>();



	public Worker() {
		Thread t = new Thread(this);
		t.start();
	}

	/**
	 * Only the first set bit in the order 2, 4, 8, 0x10, 0x40, 0x80, 0x800 gets its preparation
	 * here, yet every bit is added to pendingTasks: for 0x10 | 0x80 the model id is queued but
	 * busy and ready stay as they were until the worker reaches the 0x80 step.
	 */
	public static synchronized void submitTask(int idleTask, Model target) {
		if (instance != null) {

			if ((idleTask & 2) != 0) {
				Map map = World.currentMap;
				instance.progress = 0;
				if (map != null && map.tileIds != null) {
					instance.progressMax = map.tileIds.length;
					progressPercent = 10;
				}
			} else if ((idleTask & 4) != 0) {
				Worker w = instance;
				Map map = World.currentMap;
				if (map != null) {
					w.npcIds.removeAllElements();
					for (int ni = 0; ni < map.npcs.length; ni++) {
						NPC npc = map.npcs[ni];
						// Queues only NPCs with a positive equipBitsA and no sprite yet; the list
						// is rebuilt from scratch on each call.
						if (npc != null && npc.equipBitsA > 0 && npc.sprite == null) {
							w.npcIds.addElement(new Integer(npc.modelId));
						}
					}
				}
			} else if ((idleTask & 8) != 0) {
				instance.collectBuildingCoords();
			} else if ((idleTask & 0x10) != 0) {
				if (target != null) {
					target.setTag((byte) 2);
					instance.modelIds.addElement(new Integer(target.modelId));
				}
			} else if ((idleTask & 0x40) != 0) {
				if (target != null && !World.hasPlayerFlag(1073741824)) {
					instance.mountModelIds.addElement(new Integer(target.modelId));
				}
			} else if ((idleTask & 0x80) != 0) {
				// busy stays true and ready false until processTasks reaches the 0x80 step, which
				// happens only on a pass where every earlier pending task has finished.
				busy = true;
				ready = false;
			} else if ((idleTask & 0x800) != 0) {
				paused = false;
			}

			synchronized (instance) {
				instance.pendingTasks |= idleTask;
			}
			instance.wakeUp();
		}
	}

	// Runs one step of the pending tasks; returns the flag of a task that is not finished yet, or 0.
	private synchronized int processTasks() {
		// One tile loads per call; progressPercent starts at 10, grows by 80 / progressMax in
		// integer steps, becomes 100 on the next-to-last tile and 101 when done, so 40 tiles give
		// 12, 14 and so on, while over 80 tiles leave it at 10 until the end.
		if ((pendingTasks & 2) != 0) {
			boolean done = true;
			Map map = World.currentMap;
			if (map == null) {
				progressPercent = 101;
				Map.cachedBytes = null;
			} else {
				map.ready = false;
				// The tile image chunks are loaded once per map load and dropped again after the
				// last tile, so that memory is held only while loading.
				if (Map.cachedBytes == null) {
					Map.cachedBytes = World.loadAssetChunks("m/", 6);
					// The shipped tile images go into the image cache under their tile ids.
					for (int i = 0; Map.cachedShorts != null && Map.cachedBytes != null && i < Map.cachedShorts.length && i < Map.cachedBytes.length; i++) {
						Map.byteCache.put(new Integer(Map.cachedShorts[i]), Map.cachedBytes[i]);
					}
				}
				map.loadTileImage(progress);
				progress++;
				if (progress >= progressMax) {
					map.sortedObjects = map.buildObjects();
					map.initView();
					Map.cachedBytes = null;
					progressPercent = 101;
					System.gc();
				} else {
					if (progressMax == 0) {
						progressPercent = 101;
					} else {
						progressPercent +=  80 / progressMax;
						if (progress >= progressMax - 1) {
							progressPercent = 100;
						}
					}
					done = false;
				}
			}
			if (!done) {
				return 2;
			}
			pendingTasks ^= 2;
		}

		if ((pendingTasks & 0x800) != 0) {
			pendingTasks ^= 0x800;
		}

		if ((pendingTasks & 0x10) != 0) {
			boolean done = true;
			if (modelIds.size() <= 0) {
				done = true;
			} else {
				int id = -1;
				Integer val = (Integer) modelIds.elementAt(0);
				if (val != null) {
					id = val.intValue();
				}
				modelIds.removeElementAt(0);
				Model target = World.getModel(id);
				// A model that no longer exists loses its id and the step still returns 16, so the
				// next id is tried on the following step; if the queue is then empty, one more
				// step clears the bit.
				if (target == null) {
					done = false;
				} else {
					if (target.sprite == null) {
						target.sprite = target.buildCurrentSprite(false);
						// On a special tile a non-NPC shows an overlay sprite chosen by race,
						// front for race 0 and back otherwise, at index sex - 1, so sex must be at
						// least 1; the built sprite waits in shadowSprite until the model is off
						// such a tile.
						if (World.isSpecialTile()) {
							if (!(target instanceof NPC)) {
								if (target.overlaySprite == null) {
									if (target.race == 0) {
										target.overlaySprite = GameSprite.loadSpriteFromAssetsWithModel("ani/spr/",
												MainView.npcFrontSprites[target.sex - 1], target);
									} else {
										target.overlaySprite = GameSprite.loadSpriteFromAssetsWithModel("ani/spr/",
												MainView.npcBackSprites[target.sex - 1], target);
									}
								}
								if (target.shadowSprite == null) {
									target.shadowSprite = target.sprite;
								}
								target.sprite = target.overlaySprite;
							}
						} else {
							if (target.shadowSprite != null) {
								target.sprite = target.shadowSprite;
								target.shadowSprite = null;
							}
						}
						target.setDirection(target.direction);
					} else if (World.localPlayer != null && target.modelId != World.localPlayer.modelId) {
						target.sprite = null;
						target.sprite = target.buildCurrentSprite(false);
						if (World.isSpecialTile()) {
							if (!(target instanceof NPC)) {
								if (target.overlaySprite == null) {
									if (target.race == 0) {
										target.overlaySprite = GameSprite.loadSpriteFromAssetsWithModel("ani/spr/",
												MainView.npcFrontSprites[target.sex - 1], target);
									} else {
										target.overlaySprite = GameSprite.loadSpriteFromAssetsWithModel("ani/spr/",
												MainView.npcBackSprites[target.sex - 1], target);
									}
								}
								if (target.shadowSprite == null) {
									target.shadowSprite = target.sprite;
								}
								target.sprite = target.overlaySprite;
							}
						} else {
							if (target.shadowSprite != null) {
								target.sprite = target.shadowSprite;
								target.shadowSprite = null;
							}
						}
						target.setDirection(target.direction);
					}
					target.setTag((byte) 0);
					if (modelIds.size() > 0) {
						done = false;
					}
				}
			}
			if (!done) {
				return 16;
			}
			pendingTasks ^= 0x10;
		}

		if ((pendingTasks & 0x40) != 0) {
			boolean done = true;
			if (mountModelIds.size() <= 0) {
				done = true;
			} else {
				int id = -1;
				Integer val = (Integer) mountModelIds.elementAt(0);
				if (val != null) {
					id = val.intValue();
				}
				mountModelIds.removeElementAt(0);
				Model target = World.getModel(id);
				if (target == null) {
					done = false;
				} else {
					Model mount = target.linkedModel;
					if (mount == null) {
						done = false;
					} else {
						if (mount.sprite == null) {
							mount.sprite = mount.buildAvatarSprite(false);
							mount.setDirection(target.direction);
						}
						if (mountModelIds.size() > 0) {
							done = false;
						}
					}
				}
			}
			if (!done) {
				return 64;
			}
			pendingTasks ^= 0x40;

		}

		if ((pendingTasks & 4) != 0) {
			boolean done = true;
			if (npcIds.size() <= 0) {
				done = true;
			} else {
				int id = -1;
				Integer val = (Integer) npcIds.elementAt(0);
				if (val != null) {
					id = val.intValue();
				}
				NPC npc;
				Map map = World.currentMap;
				if (map != null) {
					npc = map.findNpcById(id);
				} else {
					npc = null;
				}
				npcIds.removeElementAt(0);
				if (npc == null) {
					done = false;
				} else {
					Short key = new Short((short) npc.equipBitsA);
					byte[] buffer = (byte[]) World.cacheTableA.get(key);
					byte[][] listB = (byte[][]) World.itemCache.get(key);
					byte[][] listC = (byte[][]) World.cacheTableB.get(key);
					npc.sprite = GameSprite.loadSpriteFromData(npc.equipBitsA, buffer, listC, listB, false);
					if (npc.equipBitsA == 9000) {
						npc.sprite = GameSprite.loadSpriteFromAssets("ani/spr/", "eff_jump.spr");
					}
					npc.setDirection(npc.direction);
					npc.setReady(npc.getReady());
					npc.setTag((byte) 0);
					if (npcIds.size() > 0) {
						done = false;
					}
				}
			}
			if (!done) {
				return 4;
			}
			pendingTasks ^= 4;

		}

		if ((pendingTasks & 8) != 0) {
			boolean done = true;
			if (objectCoords.size() > 0) {
				byte[] coord = (byte[]) objectCoords.elementAt(0);
				Map map = World.currentMap;
				MapObject obj;
				if (coord != null && map != null) {
					obj = map.findObject(coord[0], coord[1]);
				} else {
					obj = null;
				}
				objectCoords.removeElementAt(0);
				// A coordinate with no building, or with no map loaded, is dropped and the step
				// reports unfinished, like the other queues.
				if (obj == null || obj.building == null) {
					done = false;
				} else {
					Building bld = obj.building;
					bld.sprite = GameSprite.loadBuildingSprite(bld.spriteId, bld.frame, Map.findCachedBytes(bld.spriteId, bld.frame));
					bld.refresh();
					obj.updateBounds();
					if (objectCoords.size() > 0) {
						done = false;
					}
				}

			}
			if (!done) {
				return 8;
			}
			pendingTasks ^= 8;
		}

		if ((pendingTasks & 0x80) != 0) {
			ready = true;
			busy = false;
			pendingTasks ^= 0x80;
		}
		return 0;
	}

	private final void collectBuildingCoords() {
		Map map = World.currentMap;
		if (map == null || map.objects == null) {
			return;
		}
		objectCoords.removeAllElements();

		int rows = map.objects.length;
		for (int y = 0; y < rows; y++) {
			int cols = map.objects[y].length;
			for (int x = 0; x < cols; x++) {
				MapObject obj = map.objects[y][x];
				if (obj == null) {
					continue;
				}
				Building b = obj.building;
				if (b == null) {
					continue;
				}
				if (b.sprite != null) {
					continue;
				}
				byte[] coord = {b.tileX, b.tileY};
				objectCoords.addElement(coord);
			}
		}
	}

	public final synchronized void wakeUp() {
		if (waiting) {
			notify();
		}
	}

	@Override
	public void run() {
		while (running) {
			if (pendingTasks == 0) {
				try {
					synchronized (this) {
						// This second check under the lock pairs with submitTask setting bits
						// under the same lock: a bit set before it is seen here, and one set after
						// it finds waiting true and notifies.
						if (pendingTasks == 0) {
							waiting = true;
							wait();
							waiting = false;
						}
					}
				} catch (Exception ex) {
					continue;
				}
				if (!running) {
					break;
				}
			}
			if (pendingTasks != 0) {
				// Map loading repeats with no pause; any other step, finished or not, is followed
				// by a 30 ms sleep.
				if (processTasks() == 2) {
					continue;
				}
				try {
					Thread.sleep(30L);
				} catch (Exception ex) {
				}
			}
		}
	}
}
