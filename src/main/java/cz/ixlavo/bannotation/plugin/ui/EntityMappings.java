package cz.ixlavo.bannotation.plugin.ui;

import java.util.ArrayList;

/**
 * This class contains mappings that link an OWL Entity to an Annotation
 * Property. This class instance is contained within BAnnotationModel.
 *
 * All dataset operations are done on the current instance rather than on an
 * extracted collection.
 */
public class EntityMappings {
	private ArrayList<EntityMapping> list = new ArrayList<EntityMapping>();

	/**
	 * 
	 * Ensures mappings are not duplicated.
	 * 
	 * @return true if dataset didn't already contain the specified mapping.
	 */
	public boolean addEntityMapping(EntityMapping entityMapping) {
		// Duplicates are found with EntityMapping.equals through a linear scan. A duplicate leaves
		// the list unchanged.
		int index = list.indexOf(entityMapping);
		if (index == -1) {
			return list.add(entityMapping);
		} else {
			return false;
		}
	}

	public void removeEntityMapping(int index) {
		list.remove(index);
	}

	public void clearDatasets() {
		list.clear();
	}

	public ArrayList<EntityMapping> getEntityMappingsList() {
		// Returns the live list. Changes made through it do not reach any table listeners.
		return list;
	}

	public EntityMapping getEntityMappingAt(int pos) {
		return list.get(pos);
	}

	public int getEntityMappingsSize() {
		return list.size();
	}
}
