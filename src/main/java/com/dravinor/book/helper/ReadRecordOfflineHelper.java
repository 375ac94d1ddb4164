/*
 * Keeps comic and novel reading records in step with the server. Local records not yet uploaded
 * are serialized by comicToJson or novelToJson and posted through submit. On a zero code the
 * caller's continuation marks them online=1. syncData chains this upload with pullRemote, which
 * rebuilds the Remotable tables from the server's list, so the remote copy is fetched only after
 * the upload attempt ends. submit, deleteWork and pullRemote each read the active user from
 * UserModelTable again rather than keeping it.
 */
package com.dravinor.book.helper;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dravinor.book.bean.ReadHistory;
import com.dravinor.book.bean.ReadHistory4Novel;
import com.dravinor.book.bean.ReadHistoryAbstract;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.dbabst.db.ReadHistory4NovelTable;
import com.dravinor.book.dbabst.db.ReadHistory4NovelTableRemotable;
import com.dravinor.book.dbabst.db.ReadHistoryTable;
import com.dravinor.book.dbabst.db.ReadHistoryTableRemotable;
import com.dravinor.book.dbabst.db.UserModelTable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读记录云同步：
 * 本地未同步（online=0）的记录提交到服务器，成功后标记 online=1；
 * 服务器上的记录拉取到 *Remotable 表；删除云端记录；登出时清掉云端副本。
 * 请求参数 uid、dmzj_token，type 为 "comic" 或 "novel"。
 */
public class ReadRecordOfflineHelper {
	/**
	 * Sent as the type parameter, and in pullRemote also as a path parameter.
	 */
	public static final String TYPE_COMIC = "comic";
	public static final String TYPE_NOVEL = "novel";

	/**
	 * One-shot continuation used to chain the asynchronous steps. The argument is the server
	 * response when there is one, and null when no user is logged in or the pull request failed.
	 */
	public interface CompleteCallback {
		void onComplete(Object object);
	}

	/** 登出：清除云端记录的本地副本和已同步的漫画记录 */
	public static void logoutRemoveReadRecord(Context context) {
		// removeOnlineRecord is called on the comic table only; the local novel table is not
		// touched here.
		ReadHistoryTableRemotable.getInstance(context).removeAll();
		ReadHistory4NovelTableRemotable.getInstance(context).removeAll();
		ReadHistoryTable.getInstance(context).removeOnlineRecord();
	}

	/** 提交一部漫画未同步的阅读记录，未登录时不提交 */
	public static void submitOneCarttonWrok(final Context context, final String comicId) {
		// Only a still-unsynced record for this comic is sent. If there is none, nothing happens
		// and no request is made.
		ReadHistory history = ReadHistoryTable.getInstance(context).getUnOfflineRecordByBookId(comicId);
		if (history == null) {
			return;
		}
		JSONArray array = new JSONArray();
		array.put(comicToJson(history));
		// No failure continuation is passed, so a failed or refused upload leaves the flag
		// unchanged and the record stays unsynced.
		submit(context, false, array, new CompleteCallback() {
			@Override
			public void onComplete(Object object) {
				ReadHistoryTable.getInstance(context).updateOffLineFlag(comicId, 1);
			}
		}, null);
	}

	/** 提交一部小说未同步的阅读记录，未登录时不提交 */
	public static void submitOneNovelWrok(final Context context, final String novelId) {
		ReadHistory4Novel history = ReadHistory4NovelTable.getInstance(context).getUnOfflineRecordByBookId(novelId);
		if (history == null) {
			return;
		}
		JSONArray array = new JSONArray();
		array.put(novelToJson(history));
		// novel=true selects the novel type; as with comics, the flag is set only on a zero code.
		submit(context, true, array, new CompleteCallback() {
			@Override
			public void onComplete(Object object) {
				ReadHistory4NovelTable.getInstance(context).updateOffLineFlag(novelId, 1);
			}
		}, null);
	}

	/**
	 * 同步：先提交全部未同步记录，再拉取服务器记录存入云端表，最后回调（未登录或请求失败也回调）
	 * @param novel true：小说  false：漫画
	 */
	public static void syncData(final Context context, final boolean novel, final CompleteCallback callback) {
		final JSONArray array = new JSONArray();
		// ids is filled in the same order as array, so the success continuation flags exactly the
		// records that went out in this request.
		final List<String> ids = new ArrayList<String>();
		if (novel) {
			List<ReadHistory4Novel> list = ReadHistory4NovelTable.getInstance(context).getOfflineRecords();
			for (int i = 0; i < list.size(); i++) {
				array.put(novelToJson(list.get(i)));
				ids.add(list.get(i).getNovel_id());
			}
		} else {
			List<ReadHistory> list = ReadHistoryTable.getInstance(context).getOfflineRecords();
			for (int i = 0; i < list.size(); i++) {
				array.put(comicToJson(list.get(i)));
				ids.add(list.get(i).getBookid());
			}
		}
		// pull is both the continuation after a successful upload and the failure continuation of
		// submit. The server list is therefore fetched, and callback reached, whether the upload
		// succeeded, failed or found no user.
		final CompleteCallback pull = new CompleteCallback() {
			@Override
			public void onComplete(Object object) {
				pullRemote(context, novel, callback);
			}
		};
		// With nothing to upload the request is skipped and the pull runs at once.
		if (array.length() == 0) {
			pull.onComplete(null);
			return;
		}
		submit(context, novel, array, new CompleteCallback() {
			@Override
			public void onComplete(Object object) {
				// Flags are set only after a zero code; on any failure the records stay unsynced
				// for the next sync.
				for (int i = 0; i < ids.size(); i++) {
					if (novel) {
						ReadHistory4NovelTable.getInstance(context).updateOffLineFlag(ids.get(i), 1);
					} else {
						ReadHistoryTable.getInstance(context).updateOffLineFlag(ids.get(i), 1);
					}
				}
				pull.onComplete(object);
			}
		}, pull);
	}

	/** 删除云端记录，成功后回调 */
	public static void deleteWork(Context context, Boolean novel, final CompleteCallback callback, String[] ids) {
		// With no logged-in user this returns without calling callback. A failed request or a
		// non-zero code also produces no callback.
		UserModel user = UserModelTable.getInstance(context).getActivityUser();
		if (user == null) {
			return;
		}
		URLPathMaker maker = new URLPathMaker(context, URLPathMaker.URL_ENUM.HttpUrlTypeDelReadCord);
		Bundle bundle = userBundle(user, novel);
		// ids go as one comma-joined string; for example {"3","8"} is sent as "3,8".
		bundle.putString("ids", TextUtils.join(",", ids));
		maker.runProtocol(bundle, new URLPathMaker.OnSuccessListener() {
			@Override
			public void onSuccess(Object result) {
				if (isCodeZero(result)) {
					callback.onComplete(result);
				}
			}
		}, new URLPathMaker.OnFailedListener() {
			@Override
			public void onFailed(Object result) {
			}
		});
	}

	/** 从本地表（本地与云端副本）删除这些作品的记录 */
	public static void deleteLocalDBdata(Context context, Boolean novel, List<ReadHistoryAbstract> removeBeans) {
		// Each id is removed both from the local table and from the remote copy of the same kind.
		for (int i = 0; i < removeBeans.size(); i++) {
			String id = removeBeans.get(i).getId();
			if (novel) {
				ReadHistory4NovelTable.getInstance(context).removeByBookId(id);
				ReadHistory4NovelTableRemotable.getInstance(context).removeByBookId(id);
			} else {
				ReadHistoryTable.getInstance(context).removeByBookId(id);
				ReadHistoryTableRemotable.getInstance(context).removeByBookId(id);
			}
		}
	}

	/**
	 * Posts records as one JSON string. onSuccess is required and runs only for a JSONObject with
	 * code 0. onFailed is optional and receives null when no user is logged in, otherwise the
	 * non-zero response or the failure result.
	 */
	private static void submit(Context context, boolean novel, JSONArray records,
			final CompleteCallback onSuccess, final CompleteCallback onFailed) {
		UserModel user = UserModelTable.getInstance(context).getActivityUser();
		if (user == null) {
			if (onFailed != null) {
				onFailed.onComplete(null);
			}
			return;
		}
		URLPathMaker maker = new URLPathMaker(context, URLPathMaker.URL_ENUM.HttpUrlTypeSubmitReadProgress);
		Bundle bundle = userBundle(user, novel);
		bundle.putString("json", records.toString());
		maker.runProtocol(bundle, new URLPathMaker.OnSuccessListener() {
			@Override
			public void onSuccess(Object result) {
				if (isCodeZero(result)) {
					onSuccess.onComplete(result);
				} else if (onFailed != null) {
					onFailed.onComplete(result);
				}
			}
		}, new URLPathMaker.OnFailedListener() {
			@Override
			public void onFailed(Object result) {
				if (onFailed != null) {
					onFailed.onComplete(result);
				}
			}
		});
	}

	/** 拉取服务器上的全部记录（JSON 数组）替换云端表 */
	private static void pullRemote(final Context context, final boolean novel, final CompleteCallback callback) {
		// Unlike submit, a missing user still reports completion with null, so the caller of
		// syncData hears back even when no one is logged in.
		UserModel user = UserModelTable.getInstance(context).getActivityUser();
		if (user == null) {
			callback.onComplete(null);
			return;
		}
		URLPathMaker maker = new URLPathMaker(context, URLPathMaker.URL_ENUM.HttpUrlTypePullReadProgress);
		// The pull endpoint takes type and uid in its path as well as in the bundle.
		maker.setPathParam(novel ? TYPE_NOVEL : TYPE_COMIC, user.getUid());
		maker.runProtocol(userBundle(user, novel), new URLPathMaker.OnSuccessListener() {
			@Override
			public void onSuccess(Object result) {
				// The remote table is cleared only when the response is a JSON array, so any other
				// response leaves the previous copy in place. The callback still receives the raw
				// result.
				if (result instanceof JSONArray) {
					JSONArray array = (JSONArray) result;
					if (novel) {
						ReadHistory4NovelTableRemotable table = ReadHistory4NovelTableRemotable.getInstance(context);
						table.removeAll();
						for (int i = 0; i < array.length(); i++) {
							JSONObject json = array.optJSONObject(i);
							// Entries that are not objects are skipped instead of aborting the
							// import.
							if (json != null) {
								table.add(novelFromJson(json));
							}
						}
					} else {
						// The comic remote table is assignable to ReadHistoryTable and is filled
						// through the same add method.
						ReadHistoryTable table = ReadHistoryTableRemotable.getInstance(context);
						table.removeAll();
						for (int i = 0; i < array.length(); i++) {
							JSONObject json = array.optJSONObject(i);
							if (json != null) {
								table.add(comicFromJson(json));
							}
						}
					}
				}
				callback.onComplete(result);
			}
		}, new URLPathMaker.OnFailedListener() {
			@Override
			public void onFailed(Object result) {
				callback.onComplete(null);
			}
		});
	}

	private static Bundle userBundle(UserModel user, boolean novel) {
		Bundle bundle = new Bundle();
		bundle.putString("uid", user.getUid());
		bundle.putString("dmzj_token", user.getDmzj_token());
		bundle.putString("type", novel ? TYPE_NOVEL : TYPE_COMIC);
		return bundle;
	}

	private static boolean isCodeZero(Object result) {
		// A response that is not a JSONObject, or has no code, counts as failure because the
		// default is -1.
		return result instanceof JSONObject && ((JSONObject) result).optInt("code", -1) == 0;
	}

	/**
	 * Uses the same keys that comicFromJson reads, so the two must be changed together.
	 */
	private static JSONObject comicToJson(ReadHistory h) {
		JSONObject json = new JSONObject();
		try {
			json.put("comic_id", h.getBookid());
			json.put("chapter_id", h.getChapterid());
			json.put("record", h.getReadPage());
			json.put("viewing_time", h.getReadTime());
			json.put("comic_name", h.getBookname());
			json.put("chapter_name", h.getChaptername());
			json.put("cover", h.getCover());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	private static ReadHistory comicFromJson(JSONObject json) {
		ReadHistory h = new ReadHistory();
		h.setBookid(json.optString("comic_id"));
		h.setChapterid(json.optString("chapter_id"));
		h.setReadPage(json.optInt("record"));
		h.setReadTime(json.optString("viewing_time"));
		h.setBookname(json.optString("comic_name"));
		h.setChaptername(json.optString("chapter_name"));
		h.setCover(json.optString("cover"));
		// Pulled records are marked online=1 because they came from the server.
		h.setOnline(1);
		return h;
	}

	private static JSONObject novelToJson(ReadHistory4Novel h) {
		JSONObject json = new JSONObject();
		try {
			// The novel id goes under lnovel_id, not novel_id, and novelFromJson reads the same
			// key back.
			json.put("lnovel_id", h.getNovel_id());
			json.put("volume_id", h.getVolume_id());
			json.put("chapter_id", h.getChapter_id());
			json.put("record", h.getRead_progress());
			json.put("total_num", h.getTotle_length());
			json.put("viewing_time", h.getReadTime());
			json.put("novel_name", h.getNovel_name());
			json.put("volume_name", h.getVolume_name());
			json.put("chapter_name", h.getChapter_name());
			json.put("cover", h.getCover());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	private static ReadHistory4Novel novelFromJson(JSONObject json) {
		ReadHistory4Novel h = new ReadHistory4Novel();
		h.setNovel_id(json.optString("lnovel_id"));
		h.setVolume_id(json.optString("volume_id"));
		h.setChapter_id(json.optString("chapter_id"));
		h.setRead_progress(json.optInt("record"));
		// The total length is read as a long, and a missing key gives 0.
		h.setTotle_length(json.optLong("total_num"));
		h.setReadTime(json.optString("viewing_time"));
		h.setNovel_name(json.optString("novel_name"));
		h.setVolume_name(json.optString("volume_name"));
		h.setChapter_name(json.optString("chapter_name"));
		h.setCover(json.optString("cover"));
		h.setOnline(1);
		return h;
	}
}
