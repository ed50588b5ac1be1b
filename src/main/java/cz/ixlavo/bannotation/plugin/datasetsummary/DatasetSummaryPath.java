package cz.ixlavo.bannotation.plugin.datasetsummary;

import com.hp.hpl.jena.rdf.model.RDFNode;

import java.util.Iterator;
import java.util.Vector;

/**
 * A path of types joined by properties, with count being the number of entities on it. A 1-hop
 * path holds one partial path and a 2-hop path holds two. Paths compare by count.
 */
public class DatasetSummaryPath implements Comparable<DatasetSummaryPath>, Iterable<DatasetSummaryPath.PartialPath>
{
	/** count */
		private RDFNode count;
		
		private Vector<PartialPath> partialPaths;
		
		/**
		 * Id shared by the middle type of a 2-hop path. The first id set on a link type is kept,
		 * and updateTypeId replaces it.
		 */
		private String linkedTypeID;
		
		private RDFNode type1;
		private RDFNode property1;
		private RDFNode type2;
		private RDFNode property2;
		private RDFNode type3;
		/**
		 * This class represents a 2-hops path.
		 * @param inType1
		 * @param inProperty1
		 * @param inType2
		 * @param inProperty2
		 * @param inType3
		 * @param inCount
		 */
		public DatasetSummaryPath(RDFNode inType1, RDFNode inProperty1,
				RDFNode inType2, RDFNode inProperty2,RDFNode inType3,RDFNode inCount){
			partialPaths = new Vector<PartialPath>();
			type1 = inType1;
			property1 = inProperty1;
			type2 = inType2;
			property2 = inProperty2;
			type3 = inType3;
			// The middle type is marked as a link in both partial paths so they end up with the
			// same id.
			partialPaths.add(new PartialPath(new PathType(inType1,false),inProperty1,new PathType(inType2,true)));
			partialPaths.add(new PartialPath(new PathType(inType2,true),inProperty2,new PathType(inType3,false)));
			count = inCount;
		}
		/**
		 * This class represents a 1-hop path.
		 * @param inType1
		 * @param inProperty1
		 * @param inType2
		 * @param inCount
		 */
		public DatasetSummaryPath(RDFNode inType1, RDFNode inProperty1,
				RDFNode inType2,RDFNode inCount){
			partialPaths = new Vector<PartialPath>();
			// In a 1-hop path neither end is a link, and property2 and type3 stay null.
			partialPaths.add(new PartialPath(new PathType(inType1,false),inProperty1,new PathType(inType2,false)));
			type1 = inType1;
			property1 = inProperty1;
			type2 = inType2;
			count = inCount;
		}

		public class PartialPath {
			private PathType type1;
			private PathType type2;
			private RDFNode property1;
			
			PartialPath(PathType inType1, RDFNode inProperty1, PathType inType2) {
				type1 = inType1;
				property1 = inProperty1;
				type2 = inType2;
			}
			public String getType1IRI() {
				return type1.getTypeIRI();
			}
			public String getProperty1IRI() {
				return property1.toString();
			}
			public String getType2IRI() {
				return type2.getTypeIRI(); 
			}
			public void setTypesId(String id1, String id2) {
				type1.setTypeId(id1);
				type2.setTypeId(id2);
			}
			public void updateTypesId(String id1, String id2) {
				type1.updateTypeId(id1);
				type2.updateTypeId(id2);
				// update partial path types
			}
			
			/*
			 * Outputs path as list of elements separated by spaces
			 */
			public String typesToString() {
				StringBuffer sb = new StringBuffer();
			
				// This iterates the enclosing path, not this partial path. For T1 p T2 q T3 the
				// result is "T1 T2 T3\n", for T1 p T2 it is "T1 T2\n".
				Iterator<PartialPath> it = iterator();
				
				while (it.hasNext())
				{
					PartialPath pp = it.next();
					if (it.hasNext()) {
						sb.append(pp.getType1IRI()+" "+pp.getType2IRI()+" ");
					} else {
						// the last partial path is also the first one in a 1-hop path
						if (sb.length() == 0)
							sb.append(pp.getType1IRI()+" ");
						sb.append(pp.getType2IRI()+"\n");
					}
				}
				return sb.toString();
			}
			
			
		}

		private class PathType {
			RDFNode typeIRI;
			String id;
			boolean isLink;
			public PathType(RDFNode inTypeIRI, boolean inIsLink ) {
				typeIRI = inTypeIRI;
				isLink = inIsLink;
			}
			public String getTypeIRI() {
				// A missing type renders as an empty string.
				if (typeIRI==null) {
					return "";
				} else {
					return typeIRI.toString();
				}
			}
			public String getTypeID() {
				return id;
			}
			
			public void setTypeId(String inId) {
				if (!isLink()) {
					id = inId;
				} else {
					if (linkedTypeID == null ) 
						linkedTypeID = inId;
					id = linkedTypeID;
				}
			}

			public void updateTypeId(String inId) {
				if (!isLink()) {
					id = inId;
				} else {
					// linkedTypeID must already be set through setTypeId, or equals throws a
					// NullPointerException.
					if (!linkedTypeID.equals(inId)) 
						linkedTypeID = inId;
					id = linkedTypeID;
				}
			}

			public boolean isLink() {
				return isLink;
			}

		}


		/**
		 * @return the count : the number of dataset entities traversing the given path
		 */
		public String getCount() {
			// count must be a literal convertible to int, otherwise asLiteral or getInt throws.
			return String.valueOf(count.asLiteral().getInt());
		}

		/**
		 * @param property : property URI
		 * @return true, if the path contains the property, false otherwise
		 */
		public boolean containsProperty(String property) {
			// Checks the property of every hop, not only the first.
			Iterator<PartialPath> it = iterator();
			while (it.hasNext()) {
				PartialPath pp = it.next();
				if (pp.getProperty1IRI().equals(property))
					return true;
			}
			return false;
		}

		/*
		 * Outputs path as csv
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			// Example: "T1,p,T2,q,T3,5" for a 2-hop path and "T1,p,T2,5" for a 1-hop path.
			StringBuffer sb = new StringBuffer();
			Iterator<PartialPath> it = iterator();
			
			while (it.hasNext())
			{
				PartialPath pp = it.next();
				sb.append(pp.getType1IRI()+",").append(pp.getProperty1IRI()+",");
				//after iteration write mainpath type
				if (!it.hasNext()){							
					sb.append(pp.getType2IRI()).append(","+getCount());
				}
		
			}
			return sb.toString();

		}

		@Override
		public int compareTo(DatasetSummaryPath o) {
			// Ascending by numeric count, so sorting puts the least used paths first.
			if (Integer.parseInt(getCount() )> Integer.parseInt(o.getCount())) 
				return 1;
			else if (Integer.parseInt(getCount()) < Integer.parseInt(o.getCount()))
					return -1;
				else
					return 0;
			}

		/*
		 * Iterator over partial paths
		 */
		@Override
		public Iterator<PartialPath> iterator() {

			Iterator<PartialPath> it = new Iterator<PartialPath>() {

				private int currentIndex = 0;

				@Override
				public boolean hasNext() {
					// Iteration also stops at the first null element.
					return currentIndex < partialPaths.size() && partialPaths.elementAt(currentIndex) != null;
				}

				@Override
				public PartialPath next() {
					return partialPaths.elementAt(currentIndex++);
				}

				// Removal is ignored; the path cannot be changed through the iterator.
				@Override
				public void remove() {
				}
			};
			return it;
		}
		/**
		 * @return the type1
		 */
		public RDFNode getType1() {
			return type1;
		}
		/**
		 * @return the type2
		 */
		public RDFNode getType2() {
			return type2;
		}
		/**
		 * @return the property2
		 */
		public RDFNode getProperty2() {
			return property2;
		}
		/**
		 * @return the type3
		 */
		public RDFNode getType3() {
			return type3;
		}
		/**
		 * @return the property1
		 */
		public RDFNode getProperty1() {
			return property1;
		}

}
