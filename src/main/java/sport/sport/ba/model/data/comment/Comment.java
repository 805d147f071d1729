/*
 * Comment record that Gson fills from JSON, together with its nested subcomments, answers and
 * linked Article. Annotated fields take their snake_case JSON keys, while commentType,
 * haveOpenedAddComment and isLikedFromUser hold per-comment display state set through setters.
 * getTypeIsTopLikeOrDislike turns the raw type string into a CommentTypeTopLikeDislike value.
 */
package sport.sport.ba.model.data.comment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import sport.sport.ba.model.user.Article;

public class Comment {


    @SerializedName("article_id")
    private Long ArticleId;
    @SerializedName("commentator_name")
    private String CommentatorName;
    @SerializedName("created_at")
    private String CreatedAt;
    @SerializedName("dislikes")
    private Long Dislikes;
    @SerializedName("id")
    private Long Id;
    @SerializedName("likes")
    private Long Likes;
    @SerializedName("reportings")
    private Long Reportings;
    @SerializedName("text")
    private String Text;
    @SerializedName("thread_id")
    private Long ThreadId;
    @SerializedName("updated_at")
    private String UpdatedAt;
    @SerializedName("user_id")
    private Long UserId;
    /**
     * Nested comments parse recursively into this same type. There is no setter, so the list comes
     * only from deserialization and stays null when the key is missing.
     */
    @SerializedName("subcomments")
    private List<Comment> subcomments;

    /**
     * Starts false and changes only through setHaveOpenedAddComment.
     */
    private boolean haveOpenedAddComment = false;

    public CommentType getCommentType() {
        return commentType;
    }

    public void setCommentType(CommentType commentType) {
        this.commentType = commentType;
    }

    private CommentType commentType;

    /**
     * The raw value is only read by getTypeIsTopLikeOrDislike.
     */
    @SerializedName("type")
    private String type;

    /**
     * Three states: null when no value has been set, otherwise true or false.
     */
    private Boolean isLikedFromUser = null;

    @Expose
    private List<Comment> answers;
    @Expose
    private Article article;

    /**
     * Leaves CreatedAt, UpdatedAt, subcomments, type, answers and article null.
     */
    public Comment(Long articleId, String commentatorName, Long dislikes, Long id, Long likes, Long reportings, String text, Long threadId, Long userId, CommentType commentType) {
        ArticleId = articleId;
        CommentatorName = commentatorName;
        Dislikes = dislikes;
        Id = id;
        Likes = likes;
        Reportings = reportings;
        Text = text;
        ThreadId = threadId;
        UserId = userId;
        this.commentType = commentType;
    }

    /**
     * Gson can use this no-arg constructor when it builds instances from JSON.
     */
    public Comment() {

    }

    public Long getArticleId() {
        return ArticleId;
    }

    public void setArticleId(Long articleId) {
        ArticleId = articleId;
    }

    public String getCommentatorName() {
        return CommentatorName;
    }

    public void setCommentatorName(String commentatorName) {
        CommentatorName = commentatorName;
    }

    public String getCreatedAt() {
        return CreatedAt;
    }

    public void setCreatedAt(String createdAt) {
        CreatedAt = createdAt;
    }

    public Long getDislikes() {
        return Dislikes;
    }

    public void setDislikes(Long dislikes) {
        Dislikes = dislikes;
    }

    public Long getId() {
        return Id;
    }

    public void setId(Long id) {
        Id = id;
    }

    public Long getLikes() {
        return Likes;
    }

    public void setLikes(Long likes) {
        Likes = likes;
    }

    public Long getReportings() {
        return Reportings;
    }

    public void setReportings(Long reportings) {
        Reportings = reportings;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public Long getThreadId() {
        return ThreadId;
    }

    public void setThreadId(Long threadId) {
        ThreadId = threadId;
    }

    public String getUpdatedAt() {
        return UpdatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        UpdatedAt = updatedAt;
    }

    public Long getUserId() {
        return UserId;
    }

    public void setUserId(Long userId) {
        UserId = userId;
    }

    public List<Comment> getSubcomments() {
        return subcomments;
    }

    public boolean isHaveOpenedAddComment() {
        return haveOpenedAddComment;
    }

    public void setHaveOpenedAddComment(boolean haveOpenedAddComment) {
        this.haveOpenedAddComment = haveOpenedAddComment;
    }

    public Boolean getLikedFromUser() {
        return isLikedFromUser;
    }

    public void setLikedFromUser(Boolean likedFromUser) {
        isLikedFromUser = likedFromUser;
    }

    /**
     * The comparison is exact and case-sensitive. For example, null gives TOP_EMPTY, "top-likes"
     * gives TOP_LIKE, and any other string, including an empty one, gives TOP_DISLIKE.
     */
    public CommentTypeTopLikeDislike getTypeIsTopLikeOrDislike() {
        if (this.type == null) return CommentTypeTopLikeDislike.TOP_EMPTY;
        return this.type.equals("top-likes") ? CommentTypeTopLikeDislike.TOP_LIKE : CommentTypeTopLikeDislike.TOP_DISLIKE;
    }

    public List<Comment> getAnswers() {
        return answers;
    }

    public void setAnswers(List<Comment> answers) {
        this.answers = answers;
    }

    /**
     * There is no setter, so the article comes only from deserialization.
     */
    public Article getArticle() {
        return article;
    }
}
