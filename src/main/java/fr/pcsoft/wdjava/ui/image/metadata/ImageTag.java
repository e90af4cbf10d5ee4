package fr.pcsoft.wdjava.ui.image.metadata;

/**
 * Attributs EXIF d'une image : identifiant EXIF, nom de l'attribut (androidx ExifInterface) et format EXIF de sa valeur
 * (1 : octets, 2 : texte, 3 : entier court, 4 : entier long, 5 : rationnel, 7 : indéfini, 9 : entier long signé,
 * 10 : rationnel signé).
 */
public enum ImageTag
{
	IMAGE_WIDTH(0x0100,"ImageWidth",4),
	IMAGE_LENGTH(0x0101,"ImageLength",4),
	BITS_PER_SAMPLE(0x0102,"BitsPerSample",3),
	COMPRESSION(0x0103,"Compression",3),
	IMAGE_DESCRIPTION(0x010E,"ImageDescription",2),
	MAKE(0x010F,"Make",2),
	MODEL(0x0110,"Model",2),
	ORIENTATION(0x0112,"Orientation",3),
	X_RESOLUTION(0x011A,"XResolution",5),
	Y_RESOLUTION(0x011B,"YResolution",5),
	RESOLUTION_UNIT(0x0128,"ResolutionUnit",3),
	SOFTWARE(0x0131,"Software",2),
	DATETIME(0x0132,"DateTime",2),
	ARTIST(0x013B,"Artist",2),
	COPYRIGHT(0x8298,"Copyright",2),
	EXPOSURE_TIME(0x829A,"ExposureTime",5),
	F_NUMBER(0x829D,"FNumber",5),
	EXPOSURE_PROGRAM(0x8822,"ExposureProgram",3),
	ISO_SPEED(0x8827,"ISOSpeedRatings",3),
	EXIF_VERSION(0x9000,"ExifVersion",7),
	DATETIME_ORIGINAL(0x9003,"DateTimeOriginal",2),
	DATETIME_DIGITIZED(0x9004,"DateTimeDigitized",2),
	SHUTTER_SPEED(0x9201,"ShutterSpeedValue",10),
	APERTURE(0x9202,"ApertureValue",5),
	BRIGHTNESS(0x9203,"BrightnessValue",10),
	EXPOSURE_BIAS(0x9204,"ExposureBiasValue",10),
	MAX_APERTURE(0x9205,"MaxApertureValue",5),
	SUBJECT_DISTANCE(0x9206,"SubjectDistance",5),
	METERING_MODE(0x9207,"MeteringMode",3),
	LIGHT_SOURCE(0x9208,"LightSource",3),
	FLASH(0x9209,"Flash",3),
	FOCAL_LENGTH(0x920A,"FocalLength",5),
	USER_COMMENT(0x9286,"UserComment",7),
	COLOR_SPACE(0xA001,"ColorSpace",3),
	PIXEL_X_DIMENSION(0xA002,"PixelXDimension",4),
	PIXEL_Y_DIMENSION(0xA003,"PixelYDimension",4),
	WHITE_BALANCE(0xA403,"WhiteBalance",3),
	DIGITAL_ZOOM_RATIO(0xA404,"DigitalZoomRatio",5),
	FOCAL_LENGTH_35MM(0xA405,"FocalLengthIn35mmFilm",3),
	SCENE_CAPTURE_TYPE(0xA406,"SceneCaptureType",3),
	GPS_LATITUDE_REF(0x0001,"GPSLatitudeRef",2),
	GPS_LATITUDE(0x0002,"GPSLatitude",5),
	GPS_LONGITUDE_REF(0x0003,"GPSLongitudeRef",2),
	GPS_LONGITUDE(0x0004,"GPSLongitude",5),
	GPS_ALTITUDE_REF(0x0005,"GPSAltitudeRef",1),
	GPS_ALTITUDE(0x0006,"GPSAltitude",5),
	GPS_TIMESTAMP(0x0007,"GPSTimeStamp",5),
	GPS_DATESTAMP(0x001D,"GPSDateStamp",2),
	/**
	 * Vignette de l'image (contenu binaire JPEG).
	 */
	THUMBNAIL(0x0201,"JPEGInterchangeFormat",7),
	/**
	 * Attribut inconnu.
	 */
	UNKNOWN(-1,"",0);

	private final int id;
	private final String name;
	private final int primaryFormat;

	ImageTag(int id,String name,int primaryFormat)
	{
		this.id=id;
		this.name=name;
		this.primaryFormat=primaryFormat;
	}

	/**
	 * Identifiant EXIF de l'attribut.
	 */
	public final int getId()
	{
		return id;
	}

	/**
	 * Nom de l'attribut.
	 */
	public final String getName()
	{
		return name;
	}

	/**
	 * Format EXIF de la valeur de l'attribut.
	 */
	public final int getPrimaryFormat()
	{
		return primaryFormat;
	}

	/**
	 * Attribut d'identifiant EXIF donné, null s'il n'est pas connu.
	 */
	public static ImageTag getTag(int id)
	{
		for (ImageTag tag : values())
			if (tag.id==id && tag!=UNKNOWN)
				return tag;
		return null;
	}
}
