package in.quavodor.item;

/**
 * One quote as the server sends it. Image quotes carry the address of their image; text quotes
 * carry their text.
 */
public class Quote {
    String id, text, image;

    /**
     * text or image is "" when the server's answer lacks that field.
     */
    public Quote(String id, String text, String image) {
        this.id = id;
        this.text = text;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getImage() {
        return image;
    }
}
