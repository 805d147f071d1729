/*
 * Holds four ImpresiumItem entries, each read and replaced through its own getter and setter; none
 * has a default, so each getter returns null until its setter has run.
 */
package sport.sport.ba.model.data;

public class Impresium
{
    /**
     * Field names use underscores, unlike the accessors, so any mapping by field name must use
     * deputy_chief_editor rather than deputyChiefEditor.
     */
    private ImpresiumItem deputy_chief_editor;
    private ImpresiumItem journalists;
    private ImpresiumItem photographers;
    private ImpresiumItem publisher;

    public ImpresiumItem getDeputyChiefEditor() {
        return deputy_chief_editor;
    }

    public void setDeputyChiefEditor(ImpresiumItem deputyChiefEditor) {
        this.deputy_chief_editor = deputyChiefEditor;
    }

    public ImpresiumItem getJournalists() {
        return journalists;
    }

    public void setJournalists(ImpresiumItem journalists) {
        this.journalists = journalists;
    }

    public ImpresiumItem getPhotographers() {
        return photographers;
    }

    public void setPhotographers(ImpresiumItem photographers) {
        this.photographers = photographers;
    }

    public ImpresiumItem getPublisher() {
        return publisher;
    }

    public void setPublisher(ImpresiumItem publisher) {
        this.publisher = publisher;
    }
}
