package fr.pcsoft.wdjava.ui.drawing;

import java.util.HashMap;

/**
 * Attributs SVG reconnus par le parseur ; le nom SVG est celui de la constante avec '-' à la place de '_'
 * ("class" pour claxx).
 */
enum SvgAttribute
{
	id,
	fill,
	fill_opacity,
	stroke,
	stroke_opacity,
	stroke_width,
	stroke_linecap,
	stroke_linejoin,
	stroke_miterlimit,
	stroke_dasharray,
	stroke_dashoffset,
	opacity,
	color,
	font,
	font_family,
	font_size,
	font_style,
	font_weight,
	text_anchor,
	display,
	visibility,
	stop_color,
	stop_opacity,
	style,
	transform,
	gradientTransform,
	points,
	href,
	offset,
	pathLength,
	gradientUnits,
	spreadMethod,
	x,
	y,
	dx,
	dy,
	x1,
	y1,
	x2,
	y2,
	fx,
	fy,
	rx,
	ry,
	cx,
	cy,
	r,
	width,
	height,
	viewBox,
	d,
	version,
	claxx,
	UNSUPPORTED;

	private static final HashMap<String, SvgAttribute> byName = new HashMap<>();
	static
	{
		for(final SvgAttribute attribute : values())
		{
			if(attribute == claxx)
				byName.put("class", attribute);
			else if(attribute != UNSUPPORTED)
				byName.put(attribute.name().replace('_', '-'), attribute);
		}
	}

	/**
	 * Attribut de nom donné, UNSUPPORTED s'il n'est pas reconnu.
	 */
	static SvgAttribute getAttributeByName(final String name)
	{
		final SvgAttribute attribute = byName.get(name);
		return attribute != null ? attribute : UNSUPPORTED;
	}
}
