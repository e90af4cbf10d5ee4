package fr.pcsoft.wdjava.ui.drawing;

import java.util.HashMap;

/**
 * Éléments SVG reconnus par le parseur.
 */
enum SvgElementType
{
	svg(true),
	g(true),
	a(true),
	defs(true),
	path(false),
	rect(false),
	circle(false),
	ellipse(false),
	line(false),
	polyline(false),
	polygon(false),
	text(true),
	tspan(true),
	linearGradient(true),
	radialGradient(true),
	stop(true),
	image(true),
	UNSUPPORTED(false);

	private static final HashMap<String, SvgElementType> byName = new HashMap<>();
	static
	{
		for(final SvgElementType type : values())
		{
			if(type != UNSUPPORTED)
				byName.put(type.name(), type);
		}
	}

	private final boolean container;

	SvgElementType(final boolean container)
	{
		this.container = container;
	}

	/**
	 * Vrai si le noeud créé pour l'élément reçoit les éléments fils (il devient le noeud courant).
	 */
	public final boolean isContainer()
	{
		return container;
	}

	/**
	 * Type de l'élément de nom donné, UNSUPPORTED s'il n'est pas reconnu.
	 */
	static SvgElementType getElementByName(final String name)
	{
		final SvgElementType type = byName.get(name);
		return type != null ? type : UNSUPPORTED;
	}
}
