package com.dradara.data.XMLHandler.projectupdater;

public class EventUserCommentUpdater {
}
