package com.calderio.colorful.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.calderio.colorful.data.CommonControl;
import com.calderio.colorful.databinding.ActivityPinSequenceBinding;
import com.calderio.colorful.utils.BluetoothUtil;

/**
 * Chooses which of R, G and B sits on each of the light's three wires. Row i of the grid is wire
 * i, column j colour j (0 R, 1 G, 2 B); the display row shows the colours of wires 0 to 2, and
 * send writes the order to the selected devices.
 */
public class PinSequenceActivity extends BaseActivity {
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    /**
     * order[wire] is the colour on that wire; it stays a permutation of 0, 1, 2.
     */
    private final int[] order = {0, 1, 2};
    private ImageView[][] grid;
    private ImageView[] display;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityPinSequenceBinding binding = ActivityPinSequenceBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        grid = new ImageView[][]{
                {binding.idIvPinR00, binding.idIvPinR01, binding.idIvPinR02},
                {binding.idIvPinR10, binding.idIvPinR11, binding.idIvPinR12},
                {binding.idIvPinR20, binding.idIvPinR21, binding.idIvPinR22}};
        display = new ImageView[]{binding.idIvPinSequenceDisplayR, binding.idIvPinSequenceDisplayG,
                binding.idIvPinSequenceDisplayB};
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                final int wire = i;
                final int color = j;
                grid[i][j].setOnClickListener(v -> pick(wire, color));
            }
        }
        binding.idIvPinSequenceSend.setOnClickListener(v -> BluetoothUtil.getInstance().sendPinSequence(this,
                CommonControl.getInstance().getSelectConnectedAddressList(), order, true));
        refresh();
    }

    /**
     * Puts the colour on the wire; the wire that held it takes the wire's former colour.
     */
    private void pick(int wire, int color) {
        for (int i = 0; i < 3; i++) {
            if (order[i] == color) {
                order[i] = order[wire];
            }
        }
        order[wire] = color;
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                grid[i][j].setBackgroundColor(order[i] == j ? COLORS[j] : Color.LTGRAY);
            }
            display[i].setBackgroundColor(COLORS[order[i]]);
        }
    }
}
