package fr.pcsoft.wdjava.file;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

import fr.pcsoft.wdjava.core.utils.StringUtils;

/**
 * Filtre qui accept une expression rationnelle en entrée
 */
public class RegexFilenameFilter implements FilenameFilter {
	String prefix = "";
	/**
	 * Expression rationnelle 
	 */
	Pattern pattern;
	
	/**
	 * Constructeur du filtre.
	 *
	 * @param pattern de l'expression
	 */
	public RegexFilenameFilter(String pattern) {
		this.pattern = Pattern.compile(StringUtils.toRegex( pattern, true ),Pattern.CASE_INSENSITIVE | Pattern.DOTALL );
	}
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public boolean accept(File dir, String name) {
		return pattern.matcher(name).matches();
	}
	
}
