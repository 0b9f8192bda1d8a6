package game.android.main;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.ddle.qihoo.MainActivity;
import com.lakoo.empire.utility.RClassReader;
import java.util.Timer;
import java.util.Vector;
import caltetec.android.battle.BattleAniEngine;
import game.android.view.BattleLayout;
import game.android.view.LayOutCallback;
import game.android.view.MMO2LayOut;
import game.android.view.MainLayout;
import game.android.view.MessageTableMix;
import game.android.view.MessageView;
import game.android.view.PlayerInfoView;
import game.android.view.WaitingView;

/**
 * Surface view that owns the render thread, a stack of layouts in pendingViews, and static game
 * state shared across threads.
 */
public class MainView extends SurfaceView implements SurfaceHolder.Callback, LayOutCallback
{
  public static Context appContext;
  public static Vector globalList;
  public static MainActivity mainActivity;
  public static MainLayout mainLayout;
  public static boolean active;
  public static Resources resources;
  public static int counter = 0;
  public static boolean waiting = false;
  public static int phase = 2;
  public static int frameCounter = 0;
  public static boolean enabled = true;
  private static int touchCounter = 0;
  public static int stepIndex = 0;
  public static int mode = 0;
  public static boolean requestSent = false;
  public static boolean dataLoaded = false;
  public static boolean refreshNeeded = false;
  public static String statusText = "";
  public static byte status = 0;
  public static boolean connected = false;
  public static int selectedIndex = 0;
  /**
   * -1 on both axes means no touch is recorded; resetTouch restores this value.
   */
  public static float touchX = -1.0F;
  public static float touchY = -1.0F;
  public static boolean touchDown = false;
  public static BattleAniEngine battleAniEngine = null;
  public static BattleLayout battleLayout = null;
  public static String noticeText = "";
  public static int chatTab = 0;
  public static String tipText = "";
  public static boolean hasPending = false;
  public static boolean buttonPressed = false;
  public static Handler messageHandler = new MessageHandler();
  public static Handler auxHandler = new AuxHandler();
  public static Handler eventHandler = new EventHandler();
  public static short requestId = 0;
  public static byte retryCount = 3;
  public static long     lastActionTime = 0L;
  public static int requestState = 0;
  public static int regionMode = 1;
  public static boolean fromLink = false;
  public static boolean silentRegionCheck = false;
  public static PlayerInfoView playerInfoView = null;
  public static boolean mainLayoutActive = true;
  public static boolean touchReleased = false;
  public static boolean marketLoaded = false;
  public static boolean animating = false;
  WaitingView waitingView;
  MessageTableMix messageTable;
  private boolean touched;
  Canvas canvas;
  public MainThread mainThread = null;
  public boolean started = false;
  boolean redraw = false;
  Paint paint = null;
  boolean surfaceReady = false;
  public String userName = "";
  public String password = "";
  public Handler layoutHandler = new LayoutHandler(this);
  public Handler updateHandler = new UpdateHandler(this);
  public int nextState = 0;
  /**
   * Layout stack; the last element is the top view.
   */
  private Vector pendingViews = new Vector<>();
  public byte farmState = 0;
  public Handler eventHandler3 = new ResetEventHandler(this);
  SurfaceHolder surfaceHolder;
  private GestureDetector gestureDetector;

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    float x;
    float y;
    switch (event.getAction()) {
      case 0: //ACTION_DOWN
        x = event.getX();
        y = event.getY();

        touchDown = true;
        touchX = x;
        touchY = y;
        this.farmState = 1;
        // Touches are forwarded to ViewDraw only in phase 10 while the top view has viewId -1.
        if ((this.topView() != null) && (MainView.phase == 10)) {
          MMO2LayOut view = this.topView();
          if (view.viewId == -1) {
            touchY = touchY - ViewDraw.topOffset;
            ViewDraw.onTouch(0, touchX, y);
            if (mainLayout != null)
              mainLayout.refresh();
          }
        }
        this.touched = true;
        break;

      case 1: //ACTION_UP
        // While the local player is dead on that view, a release opens the revive options. The
        // break skips the release state below, but the gesture detector and super still see the
        // event.
        if ((World.localPlayer != null) && (this.topView() != null)) {
          MMO2LayOut view = this.topView();
          if ((view.viewId == -1) && 
            (World.localPlayer.isDead())) {
            showReviveOptions();
            break;
          }
        }

        x = event.getX();
        y = event.getY();

        this.farmState = 3;
        touchReleased = true;
        touchX = x;
        touchY = y;

        touchCounter = 0;

        if ((this.topView() != null) && (MainView.phase == 10)) {
          MMO2LayOut view = this.topView();
          if (view.viewId == -1) {
            touchY = touchY - ViewDraw.topOffset;
            ViewDraw.onTouch(1, x, y);
            // This runs after touchY is shifted by topOffset, so a shifted Y can fail the check
            // even for a real touch.
            if ((touchX > -1.0F) || (touchY > -1.0F))
            {
              if ((!World.loading) && (World.mapReady))
              {
                clearTransientState();
              }
            }
          }

        }

        break;

      case 2: //ACTION_MOVE
        x = event.getX();
        y = event.getY();

        break;
    }

    this.gestureDetector.onTouchEvent(event);
    return super.onTouchEvent(event);
  }

  public final int getViewCount()
  {
    // Returns 0 whenever the top entry is null, even if entries lie below it. For example, [a,
    // null] gives 0.
    if ((pendingViews.isEmpty()) || 
      (pendingViews.lastElement() == null))
    {
      return 0;
    }
    return pendingViews.size();
  }

  public final void resetToMain()
  {
    // The stack must be empty before the battle layout or the main layout becomes the only view.
    while (!pendingViews.isEmpty())
      popLayout();

    World.country = null;

    this.eventHandler3.sendEmptyMessage(0);

    if ((battleAniEngine != null) && (battleLayout != null)) {
      battleLayout.setListener(this);
      BattleLayout localBattleLayout = battleLayout;

      while (!pendingViews.isEmpty())
        popLayout();

      pushView(localBattleLayout);
    }
    else {
      if (mainLayout != null) {
        // mainLayout is added directly rather than through pushView, so layoutHandler is told with
        // message -1. If mainLayout is null, the stack stays empty but mainLayoutActive is still
        // set.
        pendingViews.addElement(mainLayout);
        this.layoutHandler.sendEmptyMessage(-1);

        eventHandler.sendEmptyMessage(10);
      }

      World.country = null;
      mainLayoutActive = true;
    }
  }

  public final void popView()
  {
    popLayout();
  }

  public final void setNextStateSeven()
  {
    this.nextState = 7;
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
  {
    Log.v("MMO2_EMPIRE", "surfaceChanged");
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder)
  {
    Log.v("MMO2_EMPIRE", "surfaceCreated");
    // Only the first surface creation starts the thread and loads the phase. Later creations only
    // hand the new holder to the running thread.
    if(mainThread==null)
    {
      phase = MainActivity.logic_stage;

      this.mainThread=new MainThread(surfaceHolder);
      this.mainThread.start();
    }
    else
    {
      this.mainThread.holder=holder;
    }
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder)
  {
    Log.v("MMO2_EMPIRE", "surfaceDestroyed");
  }

  public final void resetTouch()
  {
    this.farmState = 0;
    touchX = -1.0F;
    touchY = -1.0F;
    touchReleased = false;
    touchDown = false;

    chatTab = 0;
    marketLoaded = false;
    animating = false;
  }

  public final void showNotEnoughMoneyDialog()
  {
    String str = Common.getString(RClassReader.string.NOT_ENOUGH_MONEY) + Common.getString(RClassReader.string.NEED_PAY_NOW);
    MessageView localMessageView = MessageView.create(appContext, (short)28, AndroidText.noticeTitle, str, null, 0);
    if (localMessageView != null) {
      localMessageView.setListener(this);
      Message localMessage = messageHandler.obtainMessage(27, localMessageView);
      messageHandler.sendMessage(localMessage);
    }
  }

  public final void showMessageTable()
  {
    MessageTableMix localMessageTableMix = MessageTableMix.create(appContext, AndroidText.tableTitle, AndroidText.tableLabel + "：", AndroidText.tableHint);
    if (localMessageTableMix != null) {
      Message localMessage = messageHandler.obtainMessage(38, localMessageTableMix);
      localMessageTableMix.setListener(this);
      messageHandler.sendMessage(localMessage);
    }
  }

  public final void showControl()
  {
    resetToMain();
    // Requires World.localPlayer to be non-null; resetToMain runs first so the control starts from
    // the main layout.
    Control localControl = Control.create((byte)12, (byte)19, World.localPlayer.playerId, 3064);
    Control.queue.addElement(localControl);
    frameCounter = 11;
    lastActionTime = 0L;
  }

  public final void showPlayerInfoIfMatch()
  {
    // Acts on the first infoScenes entry matching the player's scene; with no match, nothing
    // changes.
    for (int i = 0; ; i++)
    {
      if (i >= ViewDraw.infoScenes.length)
        return;
      if (World.localPlayer.sceneId != ViewDraw.infoScenes[i])
        continue;

      playerInfoView = new PlayerInfoView(appContext, (short) 18, World.localPlayer, Player.infoPage);
      playerInfoView.setSelectedIndex(-1);
      playerInfoView.setListener(MainActivity.mainView);
      PlayerInfoView localPlayerInfoView = playerInfoView;

      while (!pendingViews.isEmpty())
        popLayout();

      pushView(localPlayerInfoView);
      World.sendRequest(World.buildHistoryQuery(0, (byte)0));
      requestState = 96;
      beginWait();
      return;
    }
  }

  public class MainThread extends Thread {
		public SurfaceHolder holder;

		public MainThread(SurfaceHolder sfh) {
			holder=sfh;
		}

		@Override
		public void run() {
			// Gives this thread a message queue so handlers can be created on it during dispatch
			// and drawing.
			Looper.prepare();

			MMO2LayOut view = MainView.this.topView();
			MainView.this.dispatch(MainView.phase, 1, (short) 0);
			if ((MainView.phase == 10) && (view != null) && (view.viewId != -1))
			{
				view.setListener(MainActivity.mainView);
				MainView.this.replaceView(view);
			}

			long nSleepTime,nSleepStart;
			nSleepTime = System.currentTimeMillis();
			// The lock is taken on the holder present at start. lockCanvas reads the field each
			// frame, so a holder set by surfaceCreated is used from the next frame.
			synchronized (holder) {
			  // render loop, about 30 ms per frame until the game ends (phase 99)
			  while (phase != 99) {
				try {
					updateState();

					canvas = holder.lockCanvas();
					nSleepStart = System.currentTimeMillis();
					drawFrame();
					// Keeps about 30 ms per frame, not counting updateState. For example, a 12 ms
					// draw sleeps 18 ms, and a 40 ms draw sleeps 0.
					nSleepTime = 30 - (int)(System.currentTimeMillis()-nSleepStart);
					if(nSleepTime<0) nSleepTime=0;
					sleep(nSleepTime);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					finally {
						// The locked canvas is always posted, even when drawing throws, so the
						// surface is not left locked. Exceptions are logged and the loop goes on.
						if (canvas != null) {
							try{
								holder.unlockCanvasAndPost(canvas);
							}catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}
				  }
			  }

			// loop() blocks until this looper quits, so the shutdown below runs only after that.
			Looper.loop();


			if (World.httpConnector != null) {
				World.httpConnector.active = false;
				World.httpConnector.close();
			}
			if (Worker.instance != null) {
				Worker.instance.running = false;
				Worker.instance.wakeUp();
			}
		try {
				sleep(1000);
			} catch (InterruptedException ex) {
			        ex.printStackTrace();
			}
		}
	}


  class showtoastThread extends Thread
  {
	  public showtoastThread() {
	  }

	  @Override
	  public void run()
	  {
	    Looper.prepare();

	    showToast2(Common.getString(RClassReader.string.WELCOME_TOAST) + World.lastResponse);
	    // Cleared before loop(), which does not return while the looper runs.
	    MainView.fromLink = false;
	    Looper.loop();
	  }
	}

  class ResetPasswordThread extends Thread
  {
    public ResetPasswordThread()
    {
    }

    @Override
    public void run()
    {
      int j = 0;
      int k = Common.serverUrls.length;
      int i = k - 1;
      int n = 0;
      // try the servers in turn, toggling the host on each failure
      for (int m = 0;m < 100;m++)
      {
        n %= k;
        String str = World.parseErrorMessage(HttpConnector.request(Common.serverUrls[n] + World.buildEmailQuery(MainView.this.userName, MainView.this.password), false));
        // Any non-empty reply ends the loop and is shown as information. An empty reply counts as
        // a failure.
        if (str.length() > 0)
        {
          hasPending = false;
          showMessageView(Common.getString(RClassReader.string.INFO), str);
          MainView.this.nextState = 1;
          return;
        }

        Common.alternateHost = !Common.alternateHost;

        // The first server is tried twice, once per host, and each other server once. For example,
        // with 3 URLs the attempts are url0, url0, url1, url2, then it stops, so the 100 cap is
        // not reached with fewer than 99 URLs.
        if (++j >= 2)
        {
          if (n == i)
            break;
          n++;
        }
      }

      hasPending = false;
      showMessageView(Common.getString(RClassReader.string.ERROR), Common.getString(RClassReader.string.SERVER_MAINTAIN));
      MainView.this.nextState = 1;
    }
  }

  class TimerThread extends Thread
  {
    public TimerThread()
    {
    }

    @Override
    public void run()
    {
      Looper.prepare();
      // The task runs on the Timer's own thread, first after 1000 ms and then every 1000 ms.
      new Timer().schedule(new CountdownTask(this), 1000L, 1000L);
      Looper.loop();
    }
  }

  class RegionThread extends Thread
  {
    public RegionThread()
    {
    }

    @Override
    public void run()
    {
      World.buildStatsUrl();
      int tries = 0;
      int j = Common.serverUrls.length;
      int i = j - 1;
      int n = 0;
      // try the servers in turn, toggling the host on each timeout (-11)
      for (int m = 0;m < 100;m++)
      {
        n %= j;
        int k = World.parseServerInfo(HttpConnector.request(Common.serverUrls[n] + World.buildStatsUrl(), false));
        // Only a positive result counts as success.
        if (k > 0)
        {
          Common.onlineState = 1;
          if (!World.regionLoaded)
          {
            Common.loadRegion();
          }

          clearWaitState();
          hasPending = false;

          // A login retry takes precedence over a silent check. Both return without changing
          // nextState.
          if (Common.retryLogin) {
            buttonPressed = false;
            Common.retryLogin = false;
            return;
          }
          if (silentRegionCheck)
          {
            silentRegionCheck = false;
            return;
          }

          MainView.this.nextState = 15;
          regionMode = 0;

          return;
        }

        // Every code except -11, including 0, ends the attempts at once. Code -45 returns to state
        // 1 without a dialog.
        if (k != -11)
        {
          clearWaitState();
          hasPending = false;
          MainView.this.nextState = 1;
          String str1 = Common.errorMessage((byte)k);
          if (k != -45)
          {
            showMessageView(Common.getString(RClassReader.string.ERROR), str1);
          }

          return;
        }

        Common.alternateHost = !Common.alternateHost;

        // Same order as the reset thread: the first server twice, the others once each, k + 1
        // attempts in total.
        if (++tries >= 2)
        {
          if (n == i)
            break;
          n++;
        }
      }

      clearWaitState();
      hasPending = false;
      MainView.this.nextState = 1;
      showMessageView(Common.getString(RClassReader.string.ERROR), Common.getString(RClassReader.string.SERVER_MAINTAIN));
      // Set only after every server has timed out.
      buttonPressed = true;
    }
  }
}
