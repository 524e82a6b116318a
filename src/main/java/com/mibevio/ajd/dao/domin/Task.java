package com.mibevio.ajd.dao.domin;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.List;

/**
 * 类 名：com.mibevio.ajd.dao.domin.Task 功 能：数据库Task表配置
 */
public class Task extends DoObject {

	private Long id;
	private Long tranId;
	private String share;
	private String content;
	private String topic;
	private Boolean send2Follower;

	/** Used to resolve relations */
	private transient DaoSession daoSession;

	/** Used for active entity operations. */
	private transient TaskDao myDao;

	private List<TaskPic> taskPicList;

	/** 发送状态：0 等待中，大于0 为重试倒计时秒数，-2 已发表，其余为发表中 */
	public int state;

	public Task() {
	}

	public Task(Long id) {
		this.id = id;
	}

	public Task(Long id, Long tranId, String share, String content,
			String topic, Boolean send2Follower) {
		this.id = id;
		this.tranId = tranId;
		this.share = share;
		this.content = content;
		this.topic = topic;
		this.send2Follower = send2Follower;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		myDao = daoSession != null ? daoSession.getTaskDao() : null;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getTranId() {
		return tokay(tranId);
	}

	public void setTranId(Long tranId) {
		this.tranId = tranId;
	}

	public String getShare() {
		return tokay(share);
	}

	public void setShare(String share) {
		this.share = share;
	}

	public String getContent() {
		return tokay(content);
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTopic() {
		return tokay(topic);
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public Boolean getSend2Follower() {
		return tokay(send2Follower);
	}

	public void setSend2Follower(Boolean send2Follower) {
		this.send2Follower = send2Follower;
	}

	/**
	 * To-many relationship, resolved on first access (and after reset).
	 * Changes to to-many relations are not persisted, make changes to the
	 * target entity.
	 */
	public List<TaskPic> getTaskPicList() {
		// Loads the pictures once. If two threads race, both may query, but only the first result
		// is kept. A detached task throws DaoException. A null query result is replaced by an
		// empty list, so callers never get null.
		if (taskPicList == null) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			TaskPicDao targetDao = daoSession.getTaskPicDao();
			List<TaskPic> taskPicListNew = targetDao._queryTask_TaskPicList(id);
			synchronized (this) {
				if (taskPicList == null) {
					taskPicList = taskPicListNew;
				}
			}
		}
		if (taskPicList == null) {
			taskPicList = new ArrayList<TaskPic>();
		}
		return taskPicList;
	}

	/** Resets a to-many relation, making the next get call to query for a fresh result. */
	synchronized public void resetTaskPicList() {
		taskPicList = null;
	}

	/**
	 * Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context.
	 */
	public void delete() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.delete(this);
	}

	/**
	 * Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context.
	 */
	public void update() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update(this);
	}

	/**
	 * Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context.
	 */
	public void refresh() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.refresh(this);
	}

	// KEEP METHODS - put your custom methods here
	// 以下为方法区
	// ////////////////////////////////////////////////////////////////////////////////
	public Task(Long tranId, String share, String content, String topic,
			Boolean send2Follower) {
		super();
		this.tranId = tranId;
		this.share = share;
		this.content = content;
		this.topic = topic;
		this.send2Follower = send2Follower;
	}

	/**
	 * Example: with 3 pictures and 2 uploaded, this gives "图片已上传 2/3". Once all 3 are up, ",正在发表"
	 * is appended. Negative states other than -2 reach the last branch.
	 */
	public String getWords() {
		String words = "";
		if (state == 0) {
			words = "等待中...";
		} else if (state > 0) {
			words = "" + state + "秒后重试";
		} else if (state == -2) {
			words = "发表成功";
		} else {
			int max = getMaxStage();
			int finish = getFinishStage();
			if (max == 1) {
				words = "正在发表中...";
			} else {
				words = "图片已上传 " + finish + "/" + (max - 1);
				if (finish == max - 1) {
					words += ",正在发表";
				}
			}
		}
		return words;
	}

	/**
	 * Uploads alone stop short of 100, because the post itself is one stage: 3 pictures all
	 * uploaded give 3*100/4 = 75. Only state -2 gives 100. max is at least 1, so this never
	 * divides by zero.
	 */
	public int getPercent() {
		int percent;
		if (state == 0) {
			percent = 0;
		} else if (state == -2) {
			percent = 100;
		} else {
			int max = getMaxStage();
			int finish = getFinishStage();
			percent = (finish * 100 / max);
		}
		return percent;
	}

	public int getMaxStage() {
		// One stage per picture, plus one for publishing the text.
		return getTaskPicList().size() + 1;
	}

	public int getFinishStage() {
		int count = 0;
		List<TaskPic> taskPicList = getTaskPicList();
		for (TaskPic item : taskPicList) {
			if (item.isUpload())
				count += 1;
		}
		return count;
	}

	/**
	 * The next picture is taken at index finish, which assumes the uploaded pictures form a prefix
	 * of the list. Returns null once every picture is uploaded.
	 */
	public String getUplodingPicPath() {
		int max = getMaxStage();
		int finish = getFinishStage();
		if (finish == max - 1) {
			return null;
		}
		return getTaskPicList().get(finish).getPath();
	}

	/**
	 * Same prefix rule as getUplodingPicPath. Returns null when nothing is left to upload.
	 */
	public TaskPic getUploadingTaskPic() {
		int max = getMaxStage();
		int finish = getFinishStage();
		if (finish == max - 1) {
			return null;
		}
		return getTaskPicList().get(finish);
	}

	public boolean picUploadFinished() {
		int max = getMaxStage();
		int finish = getFinishStage();
		// With no pictures, max is 1 and finish is 0, so this is true at once.
		return finish == max - 1;
	}

	// KEEP METHODS END
}
