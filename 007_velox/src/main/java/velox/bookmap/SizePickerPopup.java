/*
 * A popup for picking a number from a sliding window of 15 consecutive values centred on
 * currentSize. The up and down buttons step by 3 and the mouse wheel by 1, each clamping and then
 * calling rebuildList. A left click on an entry passes it to sizeListener, which callers must set
 * before the popup is used.
 */
package velox.bookmap;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public final class SizePickerPopup extends JPopupMenu {

    private static final Dimension buttonSize = new Dimension(50,20);
    public SizeSelectionListener sizeListener;

    /**
     * Passed unchanged to sizeListener; the list contents do not depend on it.
     */
    public int[] sizes;
    /**
     * Centre value of the list. clampSize keeps it between 8 and 993, so listed values stay
     * between 1 and 1000.
     */
    public int currentSize = 8;
    /**
     * The value shown as selected whenever it falls inside the visible window.
     */
    public int sizeOffset = 0;
    JList<Integer> sizeList;

    public SizePickerPopup() {

        GridBagLayout popLayout = new GridBagLayout();
        popLayout.columnWidths = new int[]{0, 0};
        popLayout.rowHeights = new int[]{0, 0};
        popLayout.columnWeights = new double[]{1.0, Double.MIN_VALUE};
        popLayout.rowWeights = new double[]{0.0, Double.MIN_VALUE};

        setLayout(popLayout);

                JPanel sizePickerPanel = new JPanel();

                    insert(sizePickerPanel, 0);

                    GridBagLayout sizePickerLayout = new GridBagLayout();
                    sizePickerLayout.columnWidths = new int[]{0, 0};
                    sizePickerLayout.rowHeights = new int[]{0, 0, 0, 0};
                    sizePickerLayout.columnWeights = new double[]{1.0, Double.MIN_VALUE};
                    sizePickerLayout.rowWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};

                    sizePickerPanel.setLayout(sizePickerLayout);

                        JButton sizePickerUpButton = new JButton("\u25B2");

                        GridBagConstraints sizePickerUpButtonConstraints = new GridBagConstraints();
                        sizePickerUpButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
                        sizePickerUpButtonConstraints.gridx = 0;
                        sizePickerUpButtonConstraints.gridy = 0;
                        sizePickerPanel.add(sizePickerUpButton, sizePickerUpButtonConstraints);
                        sizePickerUpButton.addActionListener(new SizeUpListener(this));
                        sizePickerUpButton.setPreferredSize(buttonSize);

                        sizeList = new JList(new DefaultListModel());
                        sizeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

                        GridBagConstraints sizeListConstraints = new GridBagConstraints();
                        sizeListConstraints.fill = GridBagConstraints.BOTH;
                        sizeListConstraints.gridx = 0;
                        sizeListConstraints.gridy = 1;
                        // Sits in the middle row, whose weight of 1.0 gives the list any extra
                        // height while the buttons keep theirs.
                        sizePickerPanel.add(sizeList, sizeListConstraints);
                        
                        JButton sizePickerDownButton = new JButton("\u25BC");

                        GridBagConstraints sizePickerDownButtonConstraints = new GridBagConstraints();
                        sizePickerDownButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
                        sizePickerDownButtonConstraints.gridx = 0;
                        sizePickerDownButtonConstraints.gridy = 2;
                        sizePickerPanel.add(sizePickerDownButton, sizePickerDownButtonConstraints);
                        sizePickerDownButton.addActionListener(new SizeDownListener(this));
                        sizePickerDownButton.setPreferredSize(buttonSize);
                        
                        sizeList.addMouseListener(new SizeListMouseListener(this));
                        
                        DefaultListCellRenderer renderer = (DefaultListCellRenderer)sizeList.getCellRenderer();  
                        renderer.setHorizontalAlignment(SwingConstants.CENTER);
                        
                        addMouseWheelListener(new SizeWheelListener(this));
                        
           
        rebuildList();
        
        pack();
    }
    
    public void clampSize() {
        currentSize = Math.max(currentSize, 8);
        currentSize = Math.min(currentSize, 993);
    }
    
    public void rebuildList() {
        DefaultListModel sizeListModel = (DefaultListModel)sizeList.getModel();
        sizeListModel.clear();
        
        
        // Fills top to bottom from currentSize+7 down to currentSize-7, so larger values appear
        // higher.
        for(int i=7; i>=-7; i--)
            sizeListModel.addElement(currentSize + i);
        
        
        // Clearing first leaves no stale highlight when sizeOffset lies outside the window.
        sizeList.clearSelection();
        // Index i holds currentSize+7-i, so this index picks the entry equal to sizeOffset. With
        // currentSize 8 and sizeOffset 5, index 10 holds 5; with sizeOffset 0 the index is 15,
        // outside 0..14, so nothing is selected.
        int index = currentSize + 7 - sizeOffset;
        if( index >= 0 && index < sizeListModel.getSize() )
            sizeList.setSelectedIndex(index);
    }
}
