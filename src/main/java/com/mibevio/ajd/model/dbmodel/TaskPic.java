package com.mibevio.ajd.model.dbmodel;

import com.mibevio.ajd.model.DoObject;

/**
 * One picture of a queued post. path is "path=" and the local file before the upload and
 * "name=" and the stored name after it; defination is the ordinal of the BmpUtil.DefinationLevel
 * the picture is compressed with. Entity of the TASK_PIC table, linked to its Task by taskId.
 * The old queue (dao.domin.TaskPic) is this same class.
 */
public class TaskPic extends DoObject {

    private static final String UPLOADED_PREFIX = "name=";

    private Long id;
    private String path;
    private Integer defination;
    private Long taskId;

    public TaskPic() {
    }

    public TaskPic(Long id) {
        this.id = id;
    }

    public TaskPic(Long id, String path, Integer defination, Long taskId) {
        this.id = id;
        this.path = path;
        this.defination = defination;
        this.taskId = taskId;
    }

    public TaskPic(String path, Integer defination, Long taskId) {
        this.path = path;
        this.defination = defination;
        this.taskId = taskId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPath() {
        return tokay(path);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getDefination() {
        return tokay(defination);
    }

    public void setDefination(Integer defination) {
        this.defination = defination;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    // 以下为方法区
    // ////////////////////////////////////////////////////////////////////////////////

    /**
     * Whether the picture is on the server: its path then holds the stored name.
     */
    public boolean isUpload() {
        return getPath().startsWith(UPLOADED_PREFIX);
    }
}
