package com.quararex.cloudary.tingshu.player;

import android.os.Parcel;
import android.os.Parcelable;

import com.quararex.cloudary.basetype.OneChapter;

/**
 * One entry of the player's play list: a chapter of an audio book with its stream or file URL,
 * the saved position and the playing state the service keeps for it. Source type 42 is a stream,
 * 43 a local file.
 */
public class PlayerItem implements Parcelable {
	private int id;
	private int chapterId;
	private String bookId;
	private String bookKey;
	private String title;
	private String url;
	private String localUrl;
	private String coverUrl;
	private String recordKey;
	private int position;
	private int duration;
	private int size;
	private int sourceType;
	private boolean locked;
	private boolean local;
	private boolean checked;
	private boolean finished;
	private boolean autoNext;
	private boolean playing;

	public PlayerItem() {
	}

	public int getId() { return id; }
	/** The play list entry of a chapter: its id is the chapter id (see TingshuEntry.toPlayerItem). */
	public void setId(int id) { this.id = id; this.chapterId = id; }
	public int getChapterId() { return chapterId; }
	public void setChapterId(int chapterId) { this.chapterId = chapterId; }
	public String getBookId() { return bookId; }
	public void setBookId(String bookId) { this.bookId = bookId; }
	public String getBookKey() { return bookKey != null ? bookKey : bookId; }
	public void setBookKey(String bookKey) { this.bookKey = bookKey; }
	public String getTitle() { return title; }
	public String getName() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getLocalUrl() { return localUrl; }
	public void setLocalUrl(String localUrl) { this.localUrl = localUrl; }
	public String getCoverUrl() { return coverUrl; }
	public void setCoverUrl(String coverUrl) { this.coverUrl = coverUrl; }
	public String getRecordKey() { return recordKey; }
	public void setRecordKey(String recordKey) { this.recordKey = recordKey; }
	public int getPosition() { return position; }
	public void setPosition(int position) { this.position = position; }
	public int getDuration() { return duration; }
	public void setDuration(long duration) { this.duration = (int) duration; }
	public int getSize() { return size; }
	public void setSize(int size) { this.size = size; }
	public int getSourceType() { return sourceType; }
	public void setSourceType(int sourceType) { this.sourceType = sourceType; }
	public boolean isLocked() { return locked; }
	public void setLocked(boolean locked) { this.locked = locked; }
	public void setLocal(boolean local) { this.local = local; }
	public boolean isChecked() { return checked; }
	public void setChecked(boolean checked) { this.checked = checked; }
	public boolean isFinished() { return finished; }
	public void setFinished(boolean finished) { this.finished = finished; }
	public boolean isAutoNext() { return autoNext; }
	public void setAutoNext(boolean autoNext) { this.autoNext = autoNext; }
	public boolean isPlaying() { return playing; }
	public void setPlaying(boolean playing) { this.playing = playing; }

	/** A locked chapter has to be bought before it plays. */
	public boolean needsOrder() {
		return locked;
	}

	public boolean isAuthed() {
		return !locked;
	}

	/** Local when marked so, when the source type is 43, or when the URL is a file path. */
	public boolean isLocalFile() {
		return local || sourceType == 43 || (url != null && url.length() > 0 && !url.startsWith("http"));
	}

	public boolean isSameChapter(OneChapter chapter) {
		return chapter != null && chapter.chapterId == chapterId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(chapterId);
		dest.writeString(bookId);
		dest.writeString(bookKey);
		dest.writeString(title);
		dest.writeString(url);
		dest.writeString(localUrl);
		dest.writeString(coverUrl);
		dest.writeString(recordKey);
		dest.writeInt(position);
		dest.writeInt(duration);
		dest.writeInt(size);
		dest.writeInt(sourceType);
		dest.writeBooleanArray(new boolean[] { locked, local, checked, finished, autoNext, playing });
	}

	public static final Parcelable.Creator<PlayerItem> CREATOR = new Parcelable.Creator<PlayerItem>() {
		@Override
		public PlayerItem createFromParcel(Parcel in) {
			PlayerItem item = new PlayerItem();
			item.id = in.readInt();
			item.chapterId = in.readInt();
			item.bookId = in.readString();
			item.bookKey = in.readString();
			item.title = in.readString();
			item.url = in.readString();
			item.localUrl = in.readString();
			item.coverUrl = in.readString();
			item.recordKey = in.readString();
			item.position = in.readInt();
			item.duration = in.readInt();
			item.size = in.readInt();
			item.sourceType = in.readInt();
			boolean[] flags = new boolean[6];
			in.readBooleanArray(flags);
			item.locked = flags[0];
			item.local = flags[1];
			item.checked = flags[2];
			item.finished = flags[3];
			item.autoNext = flags[4];
			item.playing = flags[5];
			return item;
		}

		@Override
		public PlayerItem[] newArray(int size) {
			return new PlayerItem[size];
		}
	};
}
