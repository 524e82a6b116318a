package com.mibevio.ajd.model.dbmodel;

import com.mibevio.ajd.model.DoObject;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.List;

/**
 * A post waiting in the send queue: its text (content), topic, the blog it reposts (tranId, 0 for
 * none) with that blog's card (ext, Ext JSON), and its pictures. Entity of the TASK table; the
 * pictures are resolved from TASK_PIC on first access.
 */
public class Task extends DoObject {

    private Long id;
    private Long tranId;
    private String ext;
    private String content;
    private String topic;
    private Boolean send2Follower;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient TaskDao myDao;

    private List<TaskPic> taskPicList;

    /** 发送状态：0 等待中，大于0 为重试倒计时秒数，-1 发表中，-2 已发表，-3 及以下 已取消 */
    public int state;

    public Task() {
    }

    public Task(Long id) {
        this.id = id;
    }

    public Task(Long id, Long tranId, String ext, String content, String topic, Boolean send2Follower) {
        this.id = id;
        this.tranId = tranId;
        this.ext = ext;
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

    public String getExt() {
        return tokay(ext);
    }

    public void setExt(String ext) {
        this.ext = ext;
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
    public synchronized void resetTaskPicList() {
        taskPicList = null;
    }

    /**
     * Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}. Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link de.greenrobot.dao.AbstractDao#update(Object)}. Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Convenient call for {@link de.greenrobot.dao.AbstractDao#refresh(Object)}. Entity must attached to an entity context.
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
    public Task(Long tranId, String ext, String content, String topic, Boolean send2Follower) {
        super();
        this.tranId = tranId;
        this.ext = ext;
        this.content = content;
        this.topic = topic;
        this.send2Follower = send2Follower;
    }

    /**
     * One stage per picture plus one for publishing the text.
     */
    public int getMaxStage() {
        return getTaskPicList().size() + 1;
    }

    public int getFinishStage() {
        int count = 0;
        for (TaskPic item : getTaskPicList()) {
            if (item.isUpload()) {
                count += 1;
            }
        }
        return count;
    }

    /**
     * The first picture not yet on the server (pictures go up in list order); null once every
     * picture is up.
     */
    public TaskPic getUploadingTaskPic() {
        for (TaskPic pic : getTaskPicList()) {
            if (!pic.isUpload()) {
                return pic;
            }
        }
        return null;
    }

    /**
     * The stored path of the next picture to upload, or null once every picture is up.
     */
    public String getUplodingPicPath() {
        TaskPic pic = getUploadingTaskPic();
        return pic == null ? null : pic.getPath();
    }

    public boolean picUploadFinished() {
        return getFinishStage() == getMaxStage() - 1;
    }

    /**
     * Progress of the task in percent: each uploaded picture is one stage, posting the text the
     * last one, so only a posted task (state -2) reaches 100.
     */
    public int getPercent() {
        if (state == 0) {
            return 0;
        }
        if (state == -2) {
            return 100;
        }
        return getFinishStage() * 100 / getMaxStage();
    }

    /**
     * The state as words for the send box.
     */
    public String getWords() {
        if (state == 0) {
            return "等待中...";
        } else if (state > 0) {
            return "" + state + "秒后重试";
        } else if (state == -2) {
            return "发表成功";
        } else if (state <= -3) {
            return "已取消";
        }
        int max = getMaxStage();
        int finish = getFinishStage();
        if (max == 1) {
            return "正在发表中...";
        }
        String words = "图片已上传 " + finish + "/" + (max - 1);
        if (finish == max - 1) {
            words += ",正在发表";
        }
        return words;
    }
    // KEEP METHODS END
}
