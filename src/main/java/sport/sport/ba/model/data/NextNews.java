/*
 * Holds one article id as an int, which reads as 0 until set.
 */
package sport.sport.ba.model.data;

public class NextNews {

    private int  article_id;

    public int getArticleId() {
        return article_id;
    }

    public void setArticleId(int articleId) {
        this.article_id = articleId;
    }
}
