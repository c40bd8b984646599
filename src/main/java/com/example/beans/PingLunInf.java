/*
 * Comment record for a carport: ten String fields covering the comment, the reply and the
 * commenter's name and image. It is not Serializable. Its two constructors take different argument
 * orders, so each call must match the constructor it actually uses.
 */
package com.example.beans;

public class PingLunInf
{
	String  id;//编号
	String  carportId;//停车位编码
	String  commenter;//评论者
	String username;//评论者的名字
	String  content;//评论内容
	String  rebackContent;//回复内容
	String  rebackStatus;//回复状态
	String  commentTime;//评论时间
	String  memo;//备注
	/**
	 * Only the ten-argument constructor or setUserimage fills this field; the nine-argument
	 * constructor leaves it null.
	 */
	String userimage;
 
	public String getUserimage() {
		return userimage;
	}
	/**
	 * The arguments run carportId, commentTime, commenter, content, id, memo, rebackContent,
	 * rebackStatus, username, userimage, which is not the order the fields are declared in. Since
	 * all are Strings, mixing this up with the other constructor stores values under the wrong
	 * fields without any error.
	 */
	public PingLunInf(String carportId, String commentTime, String commenter,
			String content, String id, String memo, String rebackContent,
			String rebackStatus, String username, String userimage) {
		this.carportId = carportId;
		this.commentTime = commentTime;
		this.commenter = commenter;
		this.content = content;
		this.id = id;
		this.memo = memo;
		this.rebackContent = rebackContent;
		this.rebackStatus = rebackStatus;
		this.username = username;
		this.userimage = userimage;
	}
	public void setUserimage(String userimage) {
		this.userimage = userimage;
	}
	public PingLunInf() {
	}
	/**
	 * The arguments follow the field declaration order, id first; userimage stays null here.
	 */
	public PingLunInf(String id, String carportId, String commenter,
			String username, String content, String rebackContent,
			String rebackStatus, String commentTime, String memo) {
		this.id = id;
		this.carportId = carportId;
		this.commenter = commenter;
		this.username = username;
		this.content = content;
		this.rebackContent = rebackContent;
		this.rebackStatus = rebackStatus;
		this.commentTime = commentTime;
		this.memo = memo;
	}
	public String getCarportId() {
		return carportId;
	}
	public String getCommentTime() {
		return commentTime;
	}
	
	public String getCommenter() {
		return commenter;
	}
	public String getContent() {
		return content;
	}
	public String getId() {
		return id;
	}
	public String getMemo() {
		return memo;
	}
	public String getRebackContent() {
		return rebackContent;
	}
	public String getRebackStatus() {
		return rebackStatus;
	}
	public String getUsername() {
		return username;
	}

	public void setCarportId(String carportId) {
		this.carportId = carportId;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}

	public void setCommenter(String commenter) {
		this.commenter = commenter;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setRebackContent(String rebackContent) {
		this.rebackContent = rebackContent;
	}

	public void setRebackStatus(String rebackStatus) {
		this.rebackStatus = rebackStatus;
	}

	public void setUsername(String username) {
		this.username = username;
	}
	
	
}
