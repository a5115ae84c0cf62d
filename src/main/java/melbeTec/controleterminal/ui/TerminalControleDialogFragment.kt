package melbeTec.controleterminal.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.syrotix.genericmodel.R

import melbeTec.controleterminal.Terminais

/**
 * Full-screen dialog listing terminals. Its arguments reach the view model only through the
 * onAttach callback from newInstance, so create it through newInstance. A dialog the system makes
 * again has no callback: it takes the view model kept across a rotation, or an empty one after a
 * process restore.
 */
class TerminalControleDialogFragment : DialogFragment(){
    private lateinit var viewModel: TerminalControleViewModel

    override fun onStart() {
        super.onStart()
        // Set in onStart, once the dialog window exists.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Must run before onViewCreated, which reads viewModel.
        viewModel = ViewModelProvider(this).get(TerminalControleViewModel::class.java)
        onAttach?.invoke()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_inativar_terminais, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the list given to the view model was null; a dialog made again without one
        // shows the view model's empty list.
        val terminais = viewModel.terminais!!
        val adapter = TerminalControleDialogViewAdapter(terminais)

        val rvTerminais: RecyclerView = requireView().findViewById(R.id.rv_terminais)
        rvTerminais.apply {
            this.adapter = adapter
            layoutManager = LinearLayoutManager(this@TerminalControleDialogFragment.context)
        }

        requireView().findViewById<AppCompatButton>(R.id.dialog_terminal_config_confirmar_button).setOnClickListener {
            // Set just before confirmar so the view model can dismiss this dialog once the send
            // finishes.
            viewModel.closeScreen = {
                dismiss()
            }
            viewModel.confirmar(requireContext())
        }

        requireView().findViewById<AppCompatButton>(R.id.dialog_terminal_config_cancelar_button).setOnClickListener {
            // Cancelling ends the whole process with status -1, not just the dialog.
            kotlin.system.exitProcess(-1)
        }
    }

    var onAttach: (() -> Unit)? = null
    companion object {
        /**
         * Arguments are kept in the onAttach closure and copied into the view model when the
         * fragment attaches.
         */
        fun newInstance(terminais: List<Terminais>, tokenBearer: String, isDev: Boolean): TerminalControleDialogFragment {
            return TerminalControleDialogFragment().apply {
                onAttach = {
                    viewModel = ViewModelProvider(this).get(TerminalControleViewModel::class.java)
                    viewModel.isDevBuild = isDev
                    viewModel.terminais = terminais
                    viewModel.tokenBearer = tokenBearer
                }
            }
        }
    }
}
