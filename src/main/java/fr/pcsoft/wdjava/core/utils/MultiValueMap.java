package fr.pcsoft.wdjava.core.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stockage de valeurs mutliples avec une clef
 */
@SuppressWarnings("WeakerAccess")
public class MultiValueMap<K,V> implements Iterable<Map.Entry<K,List<V>>>
{
	private final Map<K,List<V>> map ;

	public MultiValueMap()
	{
		map = new LinkedHashMap<K,List<V>>();
	}

	public MultiValueMap( int capacity )
	{
		map = new LinkedHashMap<K,List<V>>( capacity) ;
	}

	public Iterator<Map.Entry<K,List<V>>> iterator()
	{
		return map.entrySet().iterator() ;
	}

	public int hashCode()
	{
		return map.hashCode() ;
	}

	public boolean equals( Object obj )
	{
		if( this == obj ) return true ;
		if( obj == null ) return false ;
		if( getClass() != obj.getClass()) return false ;
		MultiValueMap other = ( MultiValueMap )obj ;

		return map.equals( other.map) ;
	}

	/**
	 * Ajoute la valeur au tableau des valeurs du tiroir
	 *
	 * @param key
	 * 		la clef du tiroir.
	 * @param value
	 * 		la valeur à ajouter.
	 */
	public void put( K key, V value )
	{
		getOrCreate( key, true ).add( value ) ;
	}

	private List<V> getOrCreate( K key, boolean create )
	{
		List<V> coll = map.get( key) ;
		if( coll == null && create )
		{
			coll = new ArrayList<V>();
			map.put( key, coll ) ;
		}

		return coll ;
	}

	/**
	 * @return la première valeur ajoutée à la clef - souvent la valeur unique associée à la clef
	 */
	public V getFirst( K key )
	{
		List<V> collection = get( key ) ;

		return collection != null && !collection.isEmpty() ? collection.get( 0 ) : null ;
	}

	/**
	 * @return Les valeurs associées à la clef
	 */
	public List<V> get( K key )
	{
		return getOrCreate( key, false ) ;
	}

	public String toString()
	{
		return map.toString() ;
	}

	/**
	 * Supprime du tiroir le tableau des valeurs associées à la clef
	 */
	public List<V> remove( K key )
	{
		return map.remove( key ) ;
	}

	/**
	 * @return la liste de toutes les valeurs de toutes les clefs
	 */
	public List<V> getAllValues()
	{
		List<V> res = new ArrayList<V>() ;
		for( List<V> vals : map.values())
		{
			res.addAll( vals ) ;
		}

		return res ;
	}

	/**
	 * Supprime la valeur pour la clef précisée
	 */
	public boolean removeValue( K key, V value )
	{
		List<V> coll = map.get( key) ;
		if( coll != null )
		{
			boolean lbRes = coll.remove( value ) ;
			if( lbRes && coll.isEmpty() )
			{
				map.remove( key ) ;
			}

			return lbRes ;
		}

		return false ;
	}

	public Set<K> keySet()
	{
		return map.keySet() ;
	}

	public boolean containsKey( K key )
	{
		return map.containsKey( key ) ;
	}

	/**
	 * Supprime le tableau de valeurs associées à la clef, et ajoute la valeur si elle est non nulle
	 */
	public List<V> replaceAndPut( K key, V value )
	{
		List<V> items = remove( key ) ;
		if( value != null )
		{
			put( key, value ) ;
		}

		return items ;
	}

	/**
	 * Supprime le tableau de valeurs associées à la clef, puis ajoute toutes les valeurs fournies à la clef
	 */
	public List<V> replace( K key, Collection<V> items )
	{
		List<V> res = remove( key ) ;
		if( items != null && !items.isEmpty() )
		{
			addAll2( key, items ) ;
		}

		return res ;
	}

	/**
	 * Ajoute toutes les valeurs fournies au tiroir
	 */
	public void addAll2( K key, Collection<V> items )
	{
		getOrCreate( key, true ).addAll( items ) ;
	}

	/**
	 * @return le nombre total de valeurs de toutes les clefs
	 */
	public int size()
	{
		int count = 0 ;
		for( List<V> vals : map.values())
		{
			count += vals.size() ;
		}

		return count ;
	}

	public boolean isEmpty()
	{
		return size() == 0 ;
	}

	public void clear()
	{
		map.clear() ;
	}
}
