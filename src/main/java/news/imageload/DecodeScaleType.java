package news.imageload;

/** Defines scale type when image will be decoded into Bitmap. */
public enum DecodeScaleType {

  NONE,

  NONE_SAFE,

  IN_SAMPLE_POWER_OF_2,

  IN_SAMPLE_INT,

  EXACTLY,

  EXACTLY_STRETCHED;
}
