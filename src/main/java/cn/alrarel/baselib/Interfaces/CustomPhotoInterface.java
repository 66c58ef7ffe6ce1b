/*
 * Declares callbacks for adding an image and for deleting the image at a given position.
 */
package cn.alrarel.baselib.Interfaces;

public interface CustomPhotoInterface {
    void addImage();
    void deleteImage(int pos);
}
