/*
 * Drives the on-screen controls for one named player. It turns player state callbacks (preparing,
 * playing, paused, error, completed, idle) into showing or hiding the loading bar, cover, alert
 * and top and bottom bars, and it turns button clicks and seek-bar drags into calls on the
 * PlayerManager for its name and on the target VideoView. Progress lives in currentPosition, max
 * and bufferPosition, and refreshProgress pushes those values to the seek bar. In live mode
 * positions are milliseconds relative to liveStartTime, which is kept in seconds. Entering full
 * screen builds a new VideoView around a lazily created subPanel, and most settings calls cascade
 * into it. Auto-hide is a single runnable that each interaction cancels and reposts.
 */
package com.selveno.bdplayer.pannel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.selveno.bdplayer.R;
import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdviews.image.BaseImageView;

import player.PlayConfig;
import player.PlayerManager;
import player.gesture.PlayerGestureListener;

import listener.ReferExpiredListener;

import media.CustomMediaPlayer;
import media.MediaPlayerBase;

import app.player.ImageLoader;
import app.player.TimeFormat;
import app.player.WindowUtils;

public class DigitalControlPanel extends AbsControlPanel
{
	public ImageView bottomPlayButton;

	public TextView totalTimeText;

	public TextView currentTimeText;
	public ImageView backButton;

	public SeekBar progressSeekBar;

	public LinearLayout operationLayout;

	public BaseImageView coverView;

	public ImageView centerPlayButton;

	public LinearLayout alertLayout;

	public TextView alertText;

	public TextView confirmText;

	public LinearLayout progressTimeLayout;

	public ImageView fullScreenButton;

	public ImageView projectionButton;

	public ImageView volumeButton;

	public TextView titleText;

	public ProgressBar loadingBar;

	public View bottomLayout;

	public View topLayout;

	public GestureDetector gestureDetector;

	public final String className = DigitalControlPanel.class.getSimpleName();

	public FullScreenListener fullScreenListener;

	/**
	 * Delay in milliseconds passed to postDelayed by scheduleAutoHide.
	 */
	public final long autoHideDelay = 3000;

	/**
	 * When false, the playing, paused, error and Wi-Fi warning states hide the cover.
	 * setCover(String) resets it to false, and loadCover sets it.
	 */
	public boolean coverVisible = false;

	/**
	 * Secondary seek-bar progress written by refreshProgress.
	 */
	public int bufferPosition;

	public int videoWidth;

	public int videoHeight;

	/**
	 * Last raw value from a live BufferedPosition info event, narrowed to int before it reaches
	 * the bar.
	 */
	public long bufferedPosition = 0;

	public int currentPosition = 0;

	/**
	 * True between onStartTrackingTouch and onStopTrackingTouch. While it is set, refreshProgress
	 * leaves the thumb and current time alone so player updates don't fight the user's drag.
	 */
	public boolean tracking = false;

	public boolean liveMode;

	/**
	 * Panel used by the full-screen VideoView. switchWindow creates it once and reuses it, and the
	 * live-mode, panel-mode and progress-visibility setters forward to it.
	 */
	public DigitalControlPanel subPanel;

	/**
	 * Seconds, not milliseconds. setLiveStart divides by 1000, and switchWindow multiplies by 1000
	 * again before forwarding it to the subPanel.
	 */
	public long liveStartTime = 0;

	public int panelMode;

	/**
	 * Remembered so switchWindow can give the full-screen subPanel the same seek-bar visibility.
	 */
	public boolean progressVisible = true;

	public String coverUrl;

	public long positionMs = 0;

	/**
	 * Hides the bars only if this panel's target is still the manager's current view and the
	 * manager reports playing. With an ExoPlayer the check is posted to that player's looper, and
	 * nothing happens when the looper is null.
	 */
	public final Runnable autoHideRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			MediaPlayerBase player = PlayerManager.getInstance(name).getMediaPlayer();
			if (player instanceof ExoPlayer)
			{
				ExoPlayer exo = (ExoPlayer) player;
				Looper looper = exo.getLooper();
				if (looper != null)
				{
					Handler handler = new Handler(looper);
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							if (PlayerManager.getInstance(name).getCurrentVideoView() == target
									&& PlayerManager.getInstance(name).isPlaying())
							{
								hideViews(bottomLayout, topLayout, centerPlayButton);
							}
						}
					});
				}
			}
			else
			{
				VideoView current = PlayerManager.getInstance(name).getCurrentVideoView();
				if (current == target && PlayerManager.getInstance(name).isPlaying())
				{
					hideViews(bottomLayout, topLayout, centerPlayButton);
				}
			}
		}
	};

	/**
	 * getHandler returns null while the view is detached, and then there is nothing pending to
	 * remove.
	 */
	private void removeAutoHide()
	{
		Handler h = getHandler();
		if (h != null && autoHideRunnable != null)
		{
			h.removeCallbacks(autoHideRunnable);
		}
	}

	/**
	 * Removing first keeps at most one hide pending, so repeated taps restart the 3 second window
	 * instead of stacking hides.
	 */
	private void scheduleAutoHide()
	{
		removeAutoHide();
		postDelayed(autoHideRunnable, autoHideDelay);
	}

	/**
	 * Reached only in live mode. For CurrentPosition, with liveStartTime 1000 s, current time 1060
	 * and live time 1090, positionMs is 60000 and max is 90000. If the current time is past the
	 * live edge, the position is clamped to max.
	 */
	private void handleInfo(InfoBean info)
	{
		if (info.getCode() == InfoCode.BufferedPosition)
		{
			bufferedPosition = info.getExtraValue();
			setVideoBufferPosition((int) bufferedPosition);
		}
        else if (info.getCode() == InfoCode.CurrentPosition)
		{
			MediaPlayerBase player = PlayerManager.getInstance(name).getMediaPlayer();
			if (player instanceof CustomMediaPlayer)
			{
				CustomMediaPlayer custom = (CustomMediaPlayer) player;
				positionMs = (custom.getCurrentTime() - liveStartTime) * 1000;
				long max = (custom.getCurrentLiveTime() - liveStartTime) * 1000;
				if (positionMs > max)
				{
					positionMs = max;
				}
				setProgress((int) positionMs, max);
			}
		}
	}

	/**
	 * The total time and bar maximum are always refreshed. Only buffer, thumb and current time are
	 * skipped while the user is dragging.
	 */
	private void refreshProgress()
	{
		totalTimeText.setText(TimeFormat.formatDuration(max));
		progressSeekBar.setMax((int) max);
		if (tracking)
		{
			return;
		}
		progressSeekBar.setSecondaryProgress(bufferPosition);
		progressSeekBar.setProgress(currentPosition);
		currentTimeText.setText(TimeFormat.formatDuration(currentPosition));
	}

	/**
	 * Volume selected means not muted. The title is copied from the panel of the parent video
	 * view, which switchWindow links for the full-screen view. A missing title view gives an empty
	 * title.
	 */
	public void updateTitle()
	{
		volumeButton.setSelected(!PlayerManager.getInstance(name).isMute());
		if (target != null && target.getParentVideoView() != null
				&& target.getParentVideoView().getControlPanel() != null)
		{
			TextView parentTitle = target.getParentVideoView().getControlPanel().findViewById(R.id.tvTitle);
			titleText.setText(parentTitle == null ? "" : parentTitle.getText());
		}
	}

	public DigitalControlPanel(Context context, String name)
	{
		super(context, name);
	}

	// Maps a seek bar position to a live timestamp; -1 when it lies beyond the live edge.
	public final long toLivePosition(int progress)
	{
		if (progress < 0)
		{
			progress = 0;
		}
		MediaPlayerBase base = PlayerManager.getInstance(name).getMediaPlayer();
		if (base instanceof CustomMediaPlayer)
		{
			CustomMediaPlayer player = (CustomMediaPlayer) base;
			// The offset in milliseconds is divided by 1000 to seconds. For example, liveStartTime
			// 1000 and progress 65400 give 1065, and the sub-second part is dropped. A player that
			// is not a CustomMediaPlayer gets the progress back unchanged.
			long position = liveStartTime + progress / 1000;
			long liveTime = player.getCurrentLiveTime();
			if (position > liveTime)
			{
				return -1;
			}
			return position;
		}
		else
		{
			return progress;
		}
	}

	/**
	 * Hides the seek bar and both time labels, records that, and repeats the change on the
	 * subPanel.
	 */
	public void showProgressOnly()
	{
		progressVisible = false;
		hideViews(progressSeekBar, currentTimeText, totalTimeText);
		if (subPanel != null)
		{
			subPanel.showProgressOnly();
		}
	}

	public void hideBackButton()
	{
		hideViews(backButton);
	}

	public void hideProjectionButton()
	{
		hideViews(projectionButton);
	}

	/**
	 * Takes milliseconds and stores whole seconds, so 5500 becomes 5.
	 */
	public void setLiveStart(long liveStart)
	{
		liveStartTime = liveStart / 1000;
	}

	/**
	 * Each call replaces the gesture detector and the touch listener. The detector gets the event
	 * first, and when it does not consume it, the live or tap listener's own onTouch decides.
	 */
	public void setLiveMode(boolean liveMode)
	{
		this.liveMode = liveMode;
		if (subPanel != null)
		{
			subPanel.setLiveMode(liveMode);
		}
		if (liveMode)
		{
			PlayerGestureListener liveGestureListener = new PlayerGestureListener(this);
			gestureDetector = new GestureDetector(getContext(), liveGestureListener);
			setOnTouchListener(new OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					if (gestureDetector.onTouchEvent(event))
					{
						return true;
					}
					return liveGestureListener.onTouch(v, event);
				}
			});
		}
		else
		{
			PlayerGestureListener tapGestureListener = new PlayerGestureListener(this);
			gestureDetector = new GestureDetector(getContext(), tapGestureListener);
			setOnTouchListener(new OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					if (gestureDetector.onTouchEvent(event))
					{
						return true;
					}
					return tapGestureListener.onTouch(v, event);
				}
			});
		}
	}

	/**
	 * After full screen ends in live mode, the position and max reached there are copied back.
	 * This does not call refreshProgress, so the bar updates on the next progress write.
	 */
	public final void syncFromSubPanel()
	{
		if (subPanel != null)
		{
			currentPosition = subPanel.currentPosition;
			max = subPanel.max;
		}
	}

	/**
	 * Load failures are swallowed. Clearing coverVisible lets the cover hide once playback starts.
	 */
	public void setCover(String url)
	{
		try
		{
			ImageLoader.loadImage(getContext(), url, coverView);
		}
		catch (Exception e)
		{
		}
		coverVisible = false;
	}

	/**
	 * Stores the URL and visibility so switchWindow can replay them onto the subPanel.
	 */
	public void loadCover(String url, boolean visible)
	{
		coverVisible = visible;
		coverUrl = url;
		if (visible)
		{
			showViews(coverView);
		}
		try
		{
			ImageLoader.loadImage(getContext(), url, coverView);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Sets all three progress values at once, then redraws.
	 */
	public void setProgressState(final int currentPosition, final long max, final int bufferPosition)
	{
		this.currentPosition = currentPosition;
		this.max = max;
		this.bufferPosition = bufferPosition;
		refreshProgress();
	}

	/**
	 * The listener is what the full-screen button calls. Mode and listener are forwarded to the
	 * subPanel.
	 */
	public void setPanelMode(int mode, FullScreenListener listener)
	{
		this.panelMode = mode;
		this.fullScreenListener = listener;
		if (subPanel != null)
		{
			subPanel.setPanelMode(mode, listener);
		}
	}

	public void setProgress(final int currentMs, final long maxMs)
	{
		this.currentPosition = currentMs;
		this.max = maxMs;
		refreshProgress();
	}

	public void showProgress()
	{
		progressVisible = true;
		showViews(progressSeekBar, currentTimeText, totalTimeText);
		if (subPanel != null)
		{
			subPanel.showProgress();
		}
	}

	@Override
	public void switchWindow(int type)
	{
		// Does nothing without a target, or when the target is already full screen.
		if (target == null)
			return;
		if (target.getWindowType() == VideoView.WindowType.FULLSCREEN)
			return;
		// The new view shares the name, data source, orientation and change-screen listener, and
		// it points back to target as its parent so updateTitle can read the inline title.
		VideoView videoView = new VideoView(getContext());
		videoView.setName(name);
		videoView.setParentVideoView(target);
		videoView.setReqOrientation(target.getReqOrientation());
		videoView.setUp(target.getDataSourceObject(), VideoView.WindowType.FULLSCREEN,
				target.getData());
		videoView.setChangeScreenListener(target.getChangeScreenListener());
		// The subPanel is created with its back and projection buttons hidden. Later calls only
		// refresh its state.
		if (subPanel == null)
		{
			subPanel = new DigitalControlPanel(getContext(), name);
			subPanel.hideBackButton();
			subPanel.hideProjectionButton();
			subPanel.setPanelMode(panelMode, fullScreenListener);
		}
		// Projection stays hidden in full screen whenever it is not visible here.
		if (this.projectionButton.getVisibility() != View.VISIBLE)
		{
			subPanel.hideProjectionButton();
		}
		if (progressVisible)
		{
			subPanel.showProgress();
		}
		else
		{
			subPanel.showProgressOnly();
		}
		subPanel.loadCover(coverUrl, coverVisible);
		subPanel.setLiveMode(liveMode);
		// Live mode copies start time and progress into the subPanel. Otherwise the subPanel's max
		// is set to 100.
		if (liveMode)
		{
			subPanel.setLiveStart(liveStartTime * 1000);
			subPanel.setProgressState(currentPosition, max, bufferPosition);
		}
		else
		{
			subPanel.setMax(100);
		}
		videoView.setControlPanel(subPanel);
		videoView.enterFullScreen(type);
	}

	@Override
	public void init(Context context, String name)
	{
		// Every view field is null until this binding runs. Projection is shown only when
		// PlayConfig enables it, and INVISIBLE keeps its space in the layout.
		super.init(context, name);
		LinearLayout layout = findViewById(R.id.start_layout);
		layout.setVisibility(PlayConfig.getInstance().isShowStartLayout() ? View.VISIBLE : View.GONE);
		centerPlayButton = findViewById(R.id.center_play);
		progressSeekBar = findViewById(R.id.bottom_seek_progress);
		bottomLayout = findViewById(R.id.layout_bottom);
		topLayout = findViewById(R.id.layout_top);
		currentTimeText = findViewById(R.id.current);
		totalTimeText = findViewById(R.id.total);
		volumeButton = findViewById(R.id.ivVolume);
		loadingBar = findViewById(R.id.loading);
		backButton = findViewById(R.id.back);
		coverView = findViewById(R.id.video_cover);
		alertLayout = findViewById(R.id.llAlert);
		alertText = findViewById(R.id.tvAlert);
		confirmText = findViewById(R.id.tvConfirm);
		fullScreenButton = findViewById(R.id.screen_full);
		titleText = findViewById(R.id.tvTitle);
		operationLayout = findViewById(R.id.llOperation);
		progressTimeLayout = findViewById(R.id.llProgressTime);
		bottomPlayButton = findViewById(R.id.cbBottomPlay);
		projectionButton = findViewById(R.id.screen_projection);
		projectionButton.setVisibility(PlayConfig.getInstance().isProjectionEnabled() ? View.VISIBLE
				: View.INVISIBLE);
		backButton.setOnClickListener(this);
		fullScreenButton.setOnClickListener(this);
		progressSeekBar.setOnSeekBarChangeListener(this);
		volumeButton.setOnClickListener(this);
		centerPlayButton.setOnClickListener(this);
		bottomPlayButton.setOnClickListener(this);
		projectionButton.setOnClickListener(this);
		// A tap on the panel toggles the bars only while this target is current and the player is
		// PLAYING. Each toggle restarts auto-hide.
		setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (target == null || !target.isCurrent()
						|| PlayerManager.getInstance(name).getPlayerState() != PlayerManager.PlayerState.PLAYING)
				{
					return;
				}
				removeAutoHide();
				if (bottomLayout.getVisibility() != View.VISIBLE)
				{
					showViews(bottomLayout, topLayout, centerPlayButton);
				}
				else
				{
					hideViews(topLayout, bottomLayout, centerPlayButton);
				}
				scheduleAutoHide();
			}
		});
	}

	@Override
	public void updateBuffer(int percent)
	{
		// Zero percent and live mode are ignored. In live mode the buffer comes from handleInfo
		// instead.
		if (percent != 0 && !liveMode)
		{
			progressSeekBar.setSecondaryProgress(percent);
		}
	}

	@Override
	public void onFullScreenEntered()
	{
		fullScreenButton.setSelected(true);
		updateTitle();
	}

	@Override
	public void onFullScreenExited()
	{
		// In live mode the position and max reached in full screen are pulled back from the
		// subPanel.
		fullScreenButton.setSelected(false);
		updateTitle();
		if (liveMode)
		{
			syncFromSubPanel();
		}
	}

	@Override
	public long getMax()
	{
		// For on-demand playback max is refreshed from the manager's duration. In live mode it
		// keeps whatever setProgress last stored.
		if (!liveMode)
		{
			max = PlayerManager.getInstance(name).getDuration();
		}
		return super.getMax();
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public int getResourceId()
	{
		return R.layout.bdplayer_layout_video_control_panel;
	}

	public int getVideoPosition()
	{
		return currentPosition;
	}

	@Override
	public void setVideoSize(int width, int height)
	{
		this.videoWidth = width;
		this.videoHeight = height;
	}

	@Override
	public void onInfo(InfoBean info)
	{
		// Info events matter only in live mode.
		if (liveMode)
		{
			handleInfo(info);
		}
	}

	@Override
	public void onProgress(int duration, final long position, final long bufferDuration)
	{
		// On-demand only. View.post moves the update onto the UI thread. The third argument
		// becomes both the bar maximum and the total time label.
		if (liveMode)
		{
			return;
		}
		post(new Runnable()
		{
			@Override
			public void run()
			{
				progressSeekBar.setProgress((int) position);
				progressSeekBar.setMax((int) bufferDuration);
				currentTimeText.setText(WindowUtils.formatTime(position));
				totalTimeText.setText(WindowUtils.formatTime(bufferDuration));
			}
		});
	}

	@Override
	public void onReset()
	{
	}

	@Override
	public void onError()
	{
		// Replaces the controls with an alert and a retry action.
		hideViews(centerPlayButton, topLayout, bottomLayout, loadingBar);
		if (!coverVisible)
		{
			hideViews(coverView);
		}
		showViews(alertLayout);
		alertText.setText("播放失败，请检查网络");
		confirmText.setText("重试");
		confirmText.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Retry does nothing without a target. When a ReferExpiredListener is registered
				// it is notified instead of restarting; otherwise target.startPlay runs directly.
				if (target != null)
				{
					hideViews(alertLayout);
					ReferExpiredListener listener =
							PlayerManager.getInstance(name).getReferExpiredListener();
					if (listener != null)
					{
						listener.onReferExpired();
					}
					else
					{
						target.start();
					}
				}
			}
		});
	}

	@Override
	public void onIdle()
	{
		// Resets to the initial look: cover shown, controls hidden and play buttons unselected.
		// The title is copied from the parent panel as in updateTitle.
		hideViews(bottomLayout, topLayout, loadingBar, alertLayout, centerPlayButton);
		showViews(coverView);
		bottomPlayButton.setSelected(false);
		volumeButton.setSelected(!PlayerManager.getInstance(name).isMute());
		if (target != null && target.getParentVideoView() != null
				&& target.getParentVideoView().getControlPanel() != null)
		{
			TextView parentTitle = target.getParentVideoView().getControlPanel().findViewById(R.id.tvTitle);
			titleText.setText(parentTitle == null ? "" : parentTitle.getText());
		}
	}

	@Override
	public void onLoading()
	{
		showViews(loadingBar);
	}

	/**
	 * The bars stay visible and no auto-hide is scheduled, so a paused panel keeps its controls
	 * up.
	 */
	@Override
	public void onPaused()
	{
		bottomPlayButton.setSelected(false);
		centerPlayButton.setSelected(false);
		showViews(bottomLayout, topLayout);
		hideViews(loadingBar, alertLayout);
		{
			if (!coverVisible)
			{
				hideViews(coverView);
			}
		}
	}

	@Override
	public void onClick(View view)
	{
		// Auto-hide is cancelled first and rescheduled at the end. The early returns below skip
		// the rescheduling, so the bars stay up.
		removeAutoHide();
		int id = view.getId();
		if (id == R.id.back)
		{
			if (target == null)
			{
				return;
			}
			if (target.getWindowType() == VideoView.WindowType.FULLSCREEN)
			{
				target.exitFullScreen();
			}
			else if (target.getWindowType() == VideoView.WindowType.TINY)
			{
				target.quitTinyWindow();
			}
			else if (callback != null)
			{
				callback.onBack();
			}
		}
		else if (id == R.id.screen_full)
		{
			fullScreenListener.onFullScreenClick(target);
		}
		else if (id == R.id.ivVolume)
		{
			// Selected means sound on, so clicking while selected mutes, and the selection is then
			// flipped to match.
			PlayerManager.getInstance(name).setMute(volumeButton.isSelected());
			volumeButton.setSelected(!volumeButton.isSelected());
		}
		else if (id == R.id.center_play || id == R.id.cbBottomPlay)
		{
			if (target == null)
			{
				return;
			}
			boolean selected;
			// Selected means playing, because onPlaying selects both play buttons.
			if (id == R.id.center_play)
			{
				selected = centerPlayButton.isSelected();
			}
			else
			{
				selected = bottomPlayButton.isSelected();
			}
			if (selected)
			{
				target.pause();
			}
			else
			{
				// Ignores a play tap when this target is already playing.
				if (target.isCurrent() && PlayerManager.getInstance(name).isPlaying())
				{
					return;
				}
				// With no network the error alert appears. On a non-Wi-Fi network, while
				// PlayConfig.warnMobileNetwork is set, the Wi-Fi warning appears instead of playback.
				if (WindowUtils.isNetworkConnected(getContext()))
				{
					if (PlayConfig.warnMobileNetwork && !WindowUtils.isWifiConnected(getContext()))
					{
						onWifiWarning();
						return;
					}
					else
					{
						target.start();
					}
				}
				else
				{
					onError();
					return;
				}
			}
		}
		else if (id == R.id.screen_projection)
		{
			// Projection leaves full screen before the callback runs.
			if (target.getWindowType() == VideoView.WindowType.FULLSCREEN)
			{
				target.exitFullScreen();
			}
			if (callback != null)
			{
				callback.onProjection();
			}
		}
		scheduleAutoHide();
	}

	@Override
	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// Drops any pending hide so it cannot fire after the view is gone.
		removeAutoHide();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		if (fromUser)
		{
			// In live mode the bar value is already a millisecond offset, so it is formatted
			// directly.
			if (liveMode)
			{
				currentTimeText.setText(TimeFormat.formatDuration(progress));
			}
			else
			{
				currentTimeText.setText(WindowUtils.formatTime(progress));
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
		// Stopping the manager's timer keeps progress updates from moving the thumb. Walking every
		// ancestor stops scrolling containers from stealing the drag.
		tracking = true;
		PlayerManager.getInstance(name).cancelProgressTimer();
		removeAutoHide();
		ViewParent parent = getParent();
		while (parent != null)
		{
			parent.requestDisallowInterceptTouchEvent(true);
			parent = parent.getParent();
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		tracking = false;
		PlayerManager.getInstance(name).startProgressTimer();
		scheduleAutoHide();
		ViewParent parent = getParent();
		while (parent != null)
		{
			parent.requestDisallowInterceptTouchEvent(false);
			parent = parent.getParent();
		}
		// The timer and touch interception are restored first. A seek is issued only when the
		// player is playing or paused.
		if (PlayerManager.getInstance(name).getPlayerState() != PlayerManager.PlayerState.PLAYING
				&& PlayerManager.getInstance(name).getPlayerState() != PlayerManager.PlayerState.PAUSED)
		{
			return;
		}
		if (liveMode)
		{
			// In live mode toLivePosition yields -1 past the live edge, and that value is passed
			// to seekTo as is.
			long livePosition = toLivePosition(seekBar.getProgress());
			PlayerManager.getInstance(name).seekTo(livePosition);
		}
		else
		{
			PlayerManager.getInstance(name).seekTo(seekBar.getProgress());
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		int action = event.getAction();
		// Always returns false, so this listener never consumes touch events.
		return false;
	}

	@Override
	public void onCompleted()
	{
		// Both play buttons read not playing. The center button and top bar stay visible, and the
		// bottom bar is hidden.
		bottomPlayButton.setSelected(false);
		centerPlayButton.setSelected(false);
		hideViews(bottomLayout, loadingBar);
		showViews(topLayout, centerPlayButton);
	}

	@Override
	public void onPlaying()
	{
		bottomPlayButton.setSelected(true);
		centerPlayButton.setSelected(true);
		showViews(bottomLayout, topLayout);
		hideViews(loadingBar, alertLayout);
		if (!coverVisible)
			hideViews(coverView);
		// Playing is the state that starts the auto-hide countdown.
		scheduleAutoHide();
	}

	@Override
	public void onPrepared()
	{
		hideViews(loadingBar);
	}

	@Override
	public void onPreparing()
	{
		// The center play button is hidden while preparing so it isn't tapped again.
		hideViews(centerPlayButton);
		showViews(loadingBar);
	}

	/**
	 * Replaces max and redraws the bar.
	 */
	public void setMax(long newMax)
	{
		this.max = newMax;
		refreshProgress();
	}

	/**
	 * Stores the buffer value and redraws.
	 */
	public void setVideoBufferPosition(final int bufferPct)
	{
		this.bufferPosition = bufferPct;
		refreshProgress();
	}

	@Override
	public void onWifiWarning()
	{
		hideViews(centerPlayButton, bottomLayout, topLayout, loadingBar);
		if (!coverVisible)
		{
			hideViews(coverView);
		}
		showViews(alertLayout);
		alertText.setText("当前为非WiFi环境");
		confirmText.setText("继续播放");
		confirmText.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// checkWifi is a static PlayConfig flag, so after one confirmation every panel
				// skips the warning.
				PlayConfig.warnMobileNetwork = false;
				if (target != null)
				{
					hideViews(alertLayout);
					target.start();
				}
			}
		});
	}

	/**
	 * Receives the full-screen button click with this panel's target.
	 */
	public interface FullScreenListener
	{
		void onFullScreenClick(VideoView target);
	}

	/**
	 * Unlike the String overload, this leaves coverVisible unchanged. Load failures are swallowed
	 * here too.
	 */
	public void setCover(int resId)
	{
		try
		{
			ImageLoader.loadImage(getContext(), resId, coverView);
		}
		catch (Exception e)
		{
		}
	}
}
