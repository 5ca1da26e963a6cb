package com.jaltelio.QDReader.json;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader.model.FenceChapterItem;
import com.jaltelio.QDReader.model.VolumeItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The chapter list of a server book (chapter list URL, p1 the book, p2 the time after which
 * chapters are wanted, 0 for all): {"Result":0,"Data":{"UpdateTime":..,"Chapters":[{"c","n","v",
 * "p","t","w","vc","ui","pn"}..],"Volumes":[{"VolumeCode","VolumeName"}..],"Fences":[{"Id","Name"}..]}}.
 */
public class ChapterJsonParser {

	public static String getChapterListUrl(int bookId, long since) {
		return String.format(UrlConstants.API_URL_FORMAT, "ChapterList?p1=" + bookId + "&p2=" + since);
	}

	/** The answer's Data object, or null when the server cannot be reached or answers an error. */
	public static JSONObject fetchDirectory(int bookId, long since) {
		JSONObject json = HttpClientHolder.execute(getChapterListUrl(bookId, since), null).getJson();
		if (json == null || json.optInt("Result", -1) != 0) {
			return null;
		}
		return json.optJSONObject("Data");
	}

	public static ChapterItem[] parseChapters(JSONObject data) throws Exception {
		JSONArray list = data.optJSONArray("Chapters");
		ChapterItem[] chapters = new ChapterItem[list == null ? 0 : list.length()];
		for (int i = 0; i < chapters.length; i++) {
			chapters[i] = new ChapterItem(list.getJSONObject(i));
		}
		return chapters;
	}

	public static ArrayList<VolumeItem> parseVolumes(JSONObject data) throws Exception {
		ArrayList<VolumeItem> volumes = new ArrayList<VolumeItem>();
		JSONArray list = data.optJSONArray("Volumes");
		for (int i = 0; list != null && i < list.length(); i++) {
			VolumeItem volume = new VolumeItem();
			volume.code = list.getJSONObject(i).optString("VolumeCode");
			volume.name = list.getJSONObject(i).optString("VolumeName");
			volumes.add(volume);
		}
		return volumes;
	}

	public static ArrayList<FenceChapterItem> parseFenceChapters(JSONObject data) throws Exception {
		ArrayList<FenceChapterItem> fences = new ArrayList<FenceChapterItem>();
		JSONArray list = data.optJSONArray("Fences");
		for (int i = 0; list != null && i < list.length(); i++) {
			FenceChapterItem fence = new FenceChapterItem();
			fence.id = list.getJSONObject(i).optLong("Id");
			fence.name = list.getJSONObject(i).optString("Name");
			fences.add(fence);
		}
		return fences;
	}
}
