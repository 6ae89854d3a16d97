package news.base;

/** A model a feed holder shows. */
public interface BaseModel {
}
