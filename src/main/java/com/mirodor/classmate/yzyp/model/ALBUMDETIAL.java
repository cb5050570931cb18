/*
 * Plain data holders for an album-detail reply: an outer object with a message, a numeric code and
 * a list of album entries. Each entry carries its ids, a creation time, a resource-id string and
 * one nested resource record. The nested classes are static, so each can be created and filled
 * without an outer instance. Every class has a no-argument constructor and one that sets all
 * fields, and toString prints each field.
 */
package com.mirodor.classmate.yzyp.model;

import java.util.List;

public class ALBUMDETIAL {
	private String msg;
	private int code;
	/**
	 * Stays null after the no-argument constructor, so callers must check it before iterating.
	 */
	private List<DetialAlbum> data;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public List<DetialAlbum> getData() {
		return data;
	}

	public void setData(List<DetialAlbum> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// Printing data calls toString on each DetialAlbum and, through it, on each Res.
		return "DALBUMDETIAL [msg=" + msg + ", code=" + code + ", data=" + data + "]";
	}

	public ALBUMDETIAL() {
		super();
	}

	public ALBUMDETIAL(String msg, int code, List<DetialAlbum> data) {
		super();
		this.msg = msg;
		this.code = code;
		this.data = data;
	}

	public static class DetialAlbum {
		private int albumId;
		private String createTime;
		private int clsId;
		/**
		 * Kept as one raw string, while the nested Res has its own numeric resid; nothing in this
		 * class links the two.
		 */
		private String resIds;
		private Res res;

		public int getAlbumId() {
			return albumId;
		}

		public void setAlbumId(int albumId) {
			this.albumId = albumId;
		}

		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public int getClsId() {
			return clsId;
		}

		public void setClsId(int clsId) {
			this.clsId = clsId;
		}

		public String getResIds() {
			return resIds;
		}

		public void setResIds(String resIds) {
			this.resIds = resIds;
		}

		public Res getRes() {
			return res;
		}

		public void setRes(Res res) {
			this.res = res;
		}

		@Override
		public String toString() {
			return "DetialAlbum [albumId=" + albumId + ", createTime=" + createTime + ", clsId=" + clsId + ", resIds="
					+ resIds + ", res=" + res + "]";
		}

		public DetialAlbum() {
			super();
		}

		public DetialAlbum(int albumId, String createTime, int clsId, String resIds, Res res) {
			super();
			this.albumId = albumId;
			this.createTime = createTime;
			this.clsId = clsId;
			this.resIds = resIds;
			this.res = res;
		}

		/**
		 * One resource attached to an album entry: a name, a full address, a thumbnail address, a
		 * long id, a user name and a time string.
		 */
		public static class Res {
			private String resname;
			private String url;
			private String thumbnailurl;
			/**
			 * A long, unlike the int ids of the enclosing entry.
			 */
			private long resid;
			private String userName;
			private String createTimes;

			/**
			 * Parameters follow field order; createTimes is stored as given, with no parsing.
			 */
			public Res(String resname, String url, String thumbnailurl, long resid, String userName,
					String createTimes) {
				super();
				this.resname = resname;
				this.url = url;
				this.thumbnailurl = thumbnailurl;
				this.resid = resid;
				this.userName = userName;
				this.createTimes = createTimes;
			}

			public Res() {
				super();
			}

			@Override
			public String toString() {
				return "Res [resname=" + resname + ", url=" + url + ", thumbnailurl=" + thumbnailurl + ", resid="
						+ resid + ", userName=" + userName + ", createTimes=" + createTimes + "]";
			}

			public String getResname() {
				return resname;
			}

			public void setResname(String resname) {
				this.resname = resname;
			}

			public String getUrl() {
				return url;
			}

			public void setUrl(String url) {
				this.url = url;
			}

			public String getThumbnailurl() {
				return thumbnailurl;
			}

			public void setThumbnailurl(String thumbnailurl) {
				this.thumbnailurl = thumbnailurl;
			}

			public long getResid() {
				return resid;
			}

			public void setResid(long resid) {
				this.resid = resid;
			}

			public String getUserName() {
				return userName;
			}

			public void setUserName(String userName) {
				this.userName = userName;
			}

			public String getCreateTimes() {
				return createTimes;
			}

			public void setCreateTimes(String createTimes) {
				this.createTimes = createTimes;
			}

		}
	}

}
