/*
 * Plain holder for twelve Long counters of tag and action events, filled by StatisticManager from
 * stored preferences.
 */
package com.talvavio.library.common;

public class Statistic {

	public Long actionsCloudExecuted;
	public Long actionsCloudWritten;
	public Long actionsQuickExecuted;
	public Long actionsQuickWritten;

	public Long tagsCloned;
	public Long tagsCloudCreated;
	public Long tagsCloudRead;
	public Long tagsQuickCreated;
	public Long tagsQuickRead;
	public Long tagsRead;
	public Long tagsSaved;
	public Long tagsWritten;

	/**
	 * Takes tag counts first, in the order cloud created, quick created, cloud read, quick read,
	 * read, written, saved, cloned, then action counts as cloud executed, quick executed, cloud
	 * written, quick written; this differs from the field order, so arguments must follow this
	 * signature.
	 */
	public Statistic(Long pTagsCloudCreated, Long pTagsQuickCreated, Long pTagsCloudRead,
			Long pTagsQuickRead, Long pTagsRead, Long pTagsWritten, Long pTagsSaved, Long pTagsCloned,
			Long pActionsCloudExecuted, Long pActionsQuickExecuted, Long pActionsCloudWritten, Long pActionsQuickWritten) {
		this.tagsCloudCreated = pTagsCloudCreated;
		this.tagsQuickCreated = pTagsQuickCreated;
		this.tagsCloudRead = pTagsCloudRead;
		this.tagsQuickRead = pTagsQuickRead;
		this.tagsRead = pTagsRead;
		this.tagsWritten = pTagsWritten;
		this.tagsSaved = pTagsSaved;
		this.tagsCloned = pTagsCloned;
		this.actionsCloudExecuted = pActionsCloudExecuted;
		this.actionsQuickExecuted = pActionsQuickExecuted;
		this.actionsCloudWritten = pActionsCloudWritten;
		this.actionsQuickWritten = pActionsQuickWritten;
	}

}
