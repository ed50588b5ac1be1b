/*
 * Stacks four cards in a CardLayout: an empty panel plus three mapping and statistics panels, all
 * built from the shared OWLEditorKit. The string constants serve as the card keys. The panel
 * starts on the empty card. Callers switch cards with showCard, which also resets the newly shown
 * panel, toggle enablement per card with setEnabled, and call dispose to release all three panels.
 */
package cz.ixlavo.bannotation.plugin.ui;

import java.awt.CardLayout;
import java.awt.Dimension;

import javax.swing.JPanel;

import org.protege.editor.owl.OWLEditorKit;
import org.semanticweb.owlapi.model.IRI;

public class AnnotationsCardPanel extends JPanel {
	
	private static final long serialVersionUID = -4986257245989378289L;
	private OWLEditorKit eKit;
	private EntityMappingPanel genMappingPanel;
	private DatasetStatsMappingPanel datasetStatsMappingPanel;
	private DatasetsStatsPanel datasetsStatsPanel;
	private JPanel emptyPanel;
	/**
	 * Card keys for CardLayout.show; showCard and setEnabled compare cardName against these exact
	 * strings.
	 */
	public final static String GENERIC_ANNOTATION_PANEL = "Card with generic annotation mappings";
	public final static String DATASET_SPEC_ANNOTATION_PANEL = "Card with dataset specific annotation";
	public final static String DATASETS_STATS_MAPPING_PANEL = "Card with dataset stats table mappings";
	public final static String EMPTY_PANEL = "Empty panel";
	
	
	public AnnotationsCardPanel(OWLEditorKit inEKit){
		
		this.eKit = inEKit;
		this.setLayout(new CardLayout());
		
		genMappingPanel = new EntityMappingPanel(eKit);
		datasetStatsMappingPanel = new DatasetStatsMappingPanel(eKit);
		datasetsStatsPanel = new DatasetsStatsPanel(eKit);
		emptyPanel = new JPanel();
		// The empty card is added first and is also the card shown at the end of the constructor.
		add(emptyPanel, EMPTY_PANEL);
		add(genMappingPanel,GENERIC_ANNOTATION_PANEL);
		// The dataset-specific key is bound to datasetsStatsPanel, not to
		// datasetStatsMappingPanel.
		add(datasetsStatsPanel,DATASET_SPEC_ANNOTATION_PANEL);
		add(datasetStatsMappingPanel,DATASETS_STATS_MAPPING_PANEL);
		
		
		
		CardLayout cl = (CardLayout) this.getLayout();
		cl.show(this,EMPTY_PANEL);	
		

		
		
		
	}
	
	/**
	 * Returns the generic annotation mapping panel
	 * @return the entity mapping panel
	 */
	public EntityMappingPanel getEntityMappingPanel() {
		return genMappingPanel;
	}

	public DatasetStatsMappingPanel getDatasetStatsMappingPanel() {
		return datasetStatsMappingPanel;
	}
	public DatasetsStatsPanel getDatasetsStatsPanel() {
		return datasetsStatsPanel;
	}
	/**
	 * Resets all three panels at once; datasetsStatsPanel takes no IRI.
	 */
	public void reset(IRI annotationOntologyIRI){
		genMappingPanel.reset(annotationOntologyIRI);
		datasetsStatsPanel.reset();
		datasetStatsMappingPanel.reset(annotationOntologyIRI);
	}
	
	/**
	 * Always sets this container's own enabled state. An empty cardName with enabled false
	 * disables all three panels. A known card key toggles only that card's panel, and any other
	 * name changes no panel.
	 */
	public void setEnabled(boolean enabled, String cardName) {
		super.setEnabled(enabled);
		if(cardName.equals("") && enabled == false) {
			this.genMappingPanel.setPanelEnabled(enabled);
			this.datasetsStatsPanel.setEnabled(enabled);
			this.datasetStatsMappingPanel.setEnabled(enabled);
		}
		if(cardName.equals(GENERIC_ANNOTATION_PANEL))
			this.genMappingPanel.setPanelEnabled(enabled);
		if (cardName.equals(DATASET_SPEC_ANNOTATION_PANEL))
			this.datasetsStatsPanel.setPanelEnabled(enabled);
		if (cardName.equals(DATASETS_STATS_MAPPING_PANEL))
			this.datasetStatsMappingPanel.setPanelEnabled(enabled);
		
	}
	
	/**
	 * Switches first, then resets only the panel now shown. For example, GENERIC_ANNOTATION_PANEL
	 * resets genMappingPanel with the given IRI, while EMPTY_PANEL resets nothing.
	 */
	public void showCard(String cardName, IRI annotationOntologyIRI){
		CardLayout cl = (CardLayout) this.getLayout();
		cl.show(this,cardName);
		if(cardName.equals(GENERIC_ANNOTATION_PANEL)){
			genMappingPanel.reset(annotationOntologyIRI);
		}
		if(cardName.equals(DATASETS_STATS_MAPPING_PANEL)){
			datasetStatsMappingPanel.reset(annotationOntologyIRI);
		} else if (cardName.equals(DATASET_SPEC_ANNOTATION_PANEL)){
			datasetsStatsPanel.reset();
		}
		
	}
	
	public void dispose(){
		genMappingPanel.dispose();
		datasetStatsMappingPanel.dispose();
		datasetsStatsPanel.dispose();
	}
	
	/**
	 * A zero minimum size lets an enclosing layout shrink this panel freely.
	 */
	@Override
	public Dimension getMinimumSize() {
		return new Dimension(0, 0);
	}

}
