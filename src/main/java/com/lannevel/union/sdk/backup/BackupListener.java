package com.lannevel.union.sdk.backup;

/** The waterfall behind a request: a failed network hands the request on to the next one. */
public interface BackupListener {
    /** A feed or banner failed at failedSource; backupSource is the network meant to take over. */
    void onBackup(String backupSource, String failedSource);

    /** A video failed at failedSource; the next network of the slot's list takes over. */
    void onBackupList(String failedSource);

    /** True once the chain has run out and reported the error itself. */
    boolean isCallError();
}
