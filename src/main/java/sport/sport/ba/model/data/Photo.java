/*
 * Gallery photo record whose six fields are all strings: ids, names, gallery title and
 * description. It is passed between Android components as a Parcelable; writeToParcel and the
 * Parcel constructor handle the fields in one fixed order, and CREATOR rebuilds instances through
 * that constructor. getFullImageUrl builds the image address from the gallery id and photo name
 * through ConstantsKt.galleryUrl.
 */
package sport.sport.ba.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import sport.sport.ba.service.utils.ConstantsKt;

public class Photo implements Parcelable {
    private String id;
    private String name;
    private String gallery_id;
    private String gallery_title;
    private String photo_desc;
    private String photo_full_name;
    /**
     * Delegates to the Parcel constructor, so any change in field order must be made in both that
     * constructor and writeToParcel.
     */
    public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel source) {
            return new Photo(source);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    public Photo(String id, String name, String gallery_id, String gallery_title, String photo_desc, String photo_full_name){
        this.id = id;
        this.name = name;
        this.gallery_id = gallery_id;
        this.gallery_title = gallery_title;
        this.photo_desc = photo_desc;
        this.photo_full_name = photo_full_name;

    }

    /**
     * Reads the strings in the same order writeToParcel writes them; a null written by writeString
     * comes back as null from readString.
     */
    public Photo(Parcel source) {
        id = source.readString();
        name = source.readString();
        gallery_id = source.readString();
        gallery_title = source.readString();
        photo_desc = source.readString();
        photo_full_name = source.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(gallery_id);
        dest.writeString(gallery_title);
        dest.writeString(photo_desc);
        dest.writeString(photo_full_name);
    }

    public String getId() {
        return id;
    }

    public void setId(String id){
        this.id = id;
    }

    /**
     * Accessor names differ from the field names: getPhotoName and setPhotoName work on the field
     * name.
     */
    public String getPhotoName() {
        return name;
    }

    public void setPhotoName(String name){
        this.name = name;
    }

    public String getGalleryId() {
        return gallery_id;
    }

    public void setGalleryId(String gallery_id){
        this.gallery_id = gallery_id;
    }

    public String getGalleryTitle() {
        return gallery_title;
    }

    public void setGalleryTitle(String gallery_title){
        this.gallery_title = gallery_title;
    }

    public String getPhotoDesc() {
        return photo_desc;
    }

    public void setPhotoDesc(String photo_desc){
        this.photo_desc = photo_desc;
    }

    public String getPhotoFullName() {
        return photo_full_name;
    }

    public void setPhotoFullName(String photo_full_name){
        this.photo_full_name = photo_full_name;
    }

    /**
     * Passes the name field, the one getPhotoName returns, and not photo_full_name; a null gallery
     * id or name goes straight through to galleryUrl.
     */
    public String getFullImageUrl(){
        return ConstantsKt.galleryUrl(gallery_id, name);
    }
}
