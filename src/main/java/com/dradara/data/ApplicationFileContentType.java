/*
 * Distinguishes the two kinds of content a downloaded file can carry.
 */
package com.dradara.data;

/**
 * What an application file downloaded to a board holds.
 */
public enum ApplicationFileContentType {
    APPLICATION,
    DATA_SET
}
