// Stand-in for Umeng social SDK (4.x) com.umeng.socialize.controller.UMSocialService: keeps the share
// content and image (getEntity) and the config. openShare shows a plain list of the configured platforms;
// picking one posts to it. No WeChat or other client exists here, so every post is reported to the
// listeners as onStart, then onComplete(platform, 40000, entity): nothing was sent.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {

	/** 未发出（原 SDK 的 StatusCode.ST_CODE_ERROR_CANCEL） */
	public static final int ST_CODE_NOT_SENT = 40000;

	private SocializeEntity mEntity;
	private SocializeConfig mConfig = new SocializeConfig();
	private List<SnsPostListener> mListeners = new ArrayList<SnsPostListener>();

	UMSocialService(String descriptor) {
		mEntity = new SocializeEntity(descriptor);
	}

	public SocializeEntity getEntity() {
		return mEntity;
	}

	public SocializeConfig getConfig() {
		return mConfig;
	}

	public void setShareContent(String content) {
		mEntity.setShareContent(content);
	}

	public void setShareMedia(UMImage media) {
		mEntity.setMedia(media);
	}

	public void registerListener(SnsPostListener listener) {
		mListeners.add(listener);
	}

	/** 分享面板：列出 getConfig().getPlatforms()，选中一项即 postShare */
	public void openShare(final Activity activity, boolean forceLogin) {
		final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>(mConfig.getPlatforms());
		String[] names = new String[platforms.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = platforms.get(i).name();
		}
		new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				postShare(activity, platforms.get(which), null);
			}
		}).show();
	}

	public void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
		List<SnsPostListener> listeners = new ArrayList<SnsPostListener>(mListeners);
		if (listener != null) {
			listeners.add(listener);
		}
		for (SnsPostListener l : listeners) {
			l.onStart();
		}
		for (SnsPostListener l : listeners) {
			l.onComplete(platform, ST_CODE_NOT_SENT, mEntity);
		}
	}
}
