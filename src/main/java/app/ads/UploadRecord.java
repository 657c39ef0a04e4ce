/*
 * Holds one upload as a mutable node that links to the next record through next.
 */
package app.ads;

/**
 * One upload: its command id, its text, its state (1 sending, 2 failed, 3 sent) and the next
 * record sent with it.
 */
public class UploadRecord {
    public int id;
    public String payload;
    public int flags;
    public UploadRecord next;
}
