/*
 * Shows an AlertDialog listing every constant of an enum type, either as a checkbox list or as a
 * single-choice list, and returns the picks through a listener. Labels come from each constant's
 * toString, and list positions follow ordinals. The optional flag must be set before opening and
 * changes both modes. In multi-choice mode it allows confirming an empty selection. In
 * single-choice mode it adds a leading entry with mTodosText that is reported as null.
 */
package futura.android.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import futura.android.application.br.ExceptionRes;
import futura.android.br.R;

import java.util.ArrayList;
import java.util.List;

public class EnumSelectorDialog<T extends Enum<T>>
{
	public interface OnMultiChoiceSelectionListener
	{
		public void onItemsSelected(List<? extends Enum> pSelectedItems);
		public void onCancel();
	}

	public interface OnSingleChoiceSelectionListener
	{
		public void onItemSelected(Enum pSelectedItem);
		public void onCancel();
	}

	private final Context mContext;
	private final String mTitulo;
	/**
	 * Label of the extra first entry, used only by openSingleChoiceSelection when optional is on.
	 */
	private final String mTodosText;
	/**
	 * Defaults to false, so a choice is required unless setOpcional(true) is called before
	 * opening.
	 */
	private boolean mOpcional;
	private final Class<T> mEnumType;

	public EnumSelectorDialog(Context pContext, String pTitulo, Class<T> pEnumType)
	{
		this(pContext, pTitulo, "", pEnumType);
	}

	public EnumSelectorDialog(Context pContext, String pTitulo, String pTodosText, Class<T> pEnumType)
	{
		mContext = pContext;
		mTitulo = pTitulo;
		mTodosText = pTodosText;
		mEnumType = pEnumType;
	}

	public boolean isOpcional()
	{
		return mOpcional;
	}

	public void setOpcional(boolean pOpcional)
	{
		mOpcional = pOpcional;
	}

	public void openMultiChoiceSelection(List<? extends Enum> pInitialSelection, final OnMultiChoiceSelectionListener pListener)
	{
		final Enum[] enumConstants = mEnumType.getEnumConstants();
		final CharSequence[] items = new CharSequence[enumConstants.length];
		final boolean[] selectedItems = new boolean[enumConstants.length];
		for (int i = 0; i < enumConstants.length; i++)
		{
			items[i] = enumConstants[i].toString();
			// Initial checks come from pInitialSelection.contains, so constants absent from the
			// list start unchecked.
			selectedItems[i] = pInitialSelection.contains(enumConstants[i]);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMultiChoiceItems(items, selectedItems, new DialogInterface.OnMultiChoiceClickListener()
		{
			public void onClick(DialogInterface pD, int pPos, boolean pIsChecked)
			{
				// Keeps checkbox state in the captured array, which the positive button reads when
				// pressed.
				selectedItems[pPos] = pIsChecked;
			}
		});
		// Registered with a null listener only so the button exists; its real click handler is
		// attached in onShow.
		builder.setPositiveButton(R.string.Ok, null);
		builder.setNegativeButton(R.string.Cancelar, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface pD, int pPos)
			{
				pListener.onCancel();
			}
		});
		builder.setCancelable(false);
		builder.setTitle(mTitulo);
		final AlertDialog alertDialog = builder.create();

		// The positive button's listener is replaced so the dialog stays open when validation fails
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener()
		{
			@Override
			public void onShow(final DialogInterface pD)
			{
				((AlertDialog) pD).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View pV)
					{
						try
						{
							List<? extends Enum> list = listFromSelectedItems(selectedItems);
							// With optional off, an empty selection raises ExceptionRes. Its
							// message is shown in a toast and the dialog stays open because
							// dismiss is skipped.
							if (!isOpcional() && list.isEmpty())
								throw new ExceptionRes(R.string.selecione_uma_opcao);
							pListener.onItemsSelected(list);
							pD.dismiss();
						}
						catch(Exception e)
						{
							Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
		alertDialog.show();
	}

	public void openSingleChoiceSelection(Enum pInitialSelection, final OnSingleChoiceSelectionListener pListener)
	{
		// Shifts positions by one when optional to make room for the extra entry at index 0. For
		// example, with three constants and optional on, items has four entries and the constant
		// with ordinal 2 sits at position 3.
		final int todosOffset = isOpcional() ? 1 : 0;
		final Enum[] enumConstants = mEnumType.getEnumConstants();
		final CharSequence[] items = new CharSequence[enumConstants.length + todosOffset];
		if (isOpcional())
			items[0] = mTodosText;
		for (int i = todosOffset; i < enumConstants.length + todosOffset; i++)
			items[i] = enumConstants[i - todosOffset].toString();

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// Preselects the initial constant's ordinal plus the offset; -1 leaves nothing checked.
		builder.setSingleChoiceItems(items, pInitialSelection == null ? -1 : pInitialSelection.ordinal() + todosOffset, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface pD, int pPos)
			{
				Enum selectedItem;
				// Maps the clicked position back to an ordinal. Only the extra entry at position
				// 0, with optional on, yields -1, which is reported as null.
				pPos -= todosOffset;
				if (pPos == -1)
					selectedItem = null;
				else
					selectedItem = enumConstants[pPos];
				pListener.onItemSelected(selectedItem);
				// A tap both reports and closes the dialog, so this mode has no OK button.
				pD.dismiss();
			}
		});
		builder.setNegativeButton(R.string.Cancelar, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface pD, int pPos)
			{
				pListener.onCancel();
			}
		});
		builder.setCancelable(false);
		builder.setTitle(mTitulo);
		builder.show();
	}

	/**
	 * Re-reads the constants and keeps those whose flag is set, in ordinal order. The flags array
	 * must have one entry per constant.
	 */
	private List<? extends Enum> listFromSelectedItems(boolean[] pSelectedItems)
	{
		Enum[] enumConstants = mEnumType.getEnumConstants();
		List<Enum> list = new ArrayList<Enum>();
		for (int i = 0; i < enumConstants.length; i++)
			if (pSelectedItems[i])
				list.add(enumConstants[i]);
		return list;
	}
}
