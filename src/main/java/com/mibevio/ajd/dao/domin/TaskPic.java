package com.mibevio.ajd.dao.domin;

/**
 * 类 名：com.mibevio.ajd.dao.domin.TaskPic 功 能：数据库TaskPic表配置
 * A picture of the old send queue. It is the same thing as the new queue's picture, so all its
 * members are those of model.dbmodel.TaskPic; this class only ties it to the old database.
 */
public class TaskPic extends com.mibevio.ajd.model.dbmodel.TaskPic {

	public TaskPic() {
	}

	public TaskPic(Long id) {
		super(id);
	}

	public TaskPic(Long id, String path, Integer defination, Long taskId) {
		super(id, path, defination, taskId);
	}

	public TaskPic(String path, Integer defination, Long taskId) {
		super(path, defination, taskId);
	}
}
