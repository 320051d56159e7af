/*
 * Serializable record of one comment: its text, author, the user replied to, and creation time.
 */
package qsbk.app.remix.model;

import java.io.Serializable;

import qsbk.app.core.model.User;

public class Comment implements Serializable
{
    public long id;
    public String content;
    public User author;
    public User reply_to;
    public long pic_id;
    public long created_at;
}
