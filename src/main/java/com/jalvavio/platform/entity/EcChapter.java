/*
 * Maps one row of the ecchapter table: a course chapter with its id, title, a child-node flag and
 * the list of lessons it contains. It offers plain accessors and a toString, and a unique index
 * keeps ecChapterId distinct across rows.
 */
package com.jalvavio.platform.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.util.List;

/**
 * 课程章
 */

@Table(name = "ecchapter", execAfterTableCreated = "CREATE UNIQUE INDEX ecchapter_index ON ecchapter(ecChapterId)")
public class EcChapter extends EntityBase {
	
	/**
	 * @Fields ecChapterId章节Id
	 */
	@Column(column = "ecChapterId")
	public String ecChapterId;
	
	/**
	 * @Fields ecChapterTitle章节标题
	 */
	@Column(column = "ecChapterTitle")
	public String ecChapterTitle;
	
	/**
	 * @Fields hasChildNode是否有子结点(节点)
	 */
	@Column(column = "hasChildNode")
	public int hasChildNode;
	
	/**
	 * @Fields ecLessons节里面包含的课的集合
	 */
	@Column(column = "ecLessons")
	public List<EcLesson> ecLessons;	
	
	public String getEcChapterId() {
		return ecChapterId;
	}

	public void setEcChapterId(String ecChapterId) {
		this.ecChapterId = ecChapterId;
	}

	public String getEcChapterTitle() {
		return ecChapterTitle;
	}

	public void setEcChapterTitle(String ecChapterTitle) {
		this.ecChapterTitle = ecChapterTitle;
	}

	public int getHasChildNode() {
		return hasChildNode;
	}

	public void setHasChildNode(int hasChildNode) {
		this.hasChildNode = hasChildNode;
	}

	/**
	 * Returns the list reference itself, so changes the caller makes to it show up in this
	 * chapter.
	 */
	public List<EcLesson> getEcLessons() {
		return ecLessons;
	}

	public void setEcLessons(List<EcLesson> ecLessons) {
		this.ecLessons = ecLessons;
	}

	/**
	 * ecLessons is concatenated through the list's own toString, so with the usual List
	 * implementations each EcLesson's text appears inside square brackets, and a null list prints
	 * as null.
	 */
	@Override
	public String toString() {
		return "EcChapter{" +
				"ecChapterId='" + ecChapterId + '\'' +
				", ecChapterTitle='" + ecChapterTitle + '\'' +
				", hasChildNode=" + hasChildNode +
				", ecLessons=" + ecLessons +
				'}';
	}
}
