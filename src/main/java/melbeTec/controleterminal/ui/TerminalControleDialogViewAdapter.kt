/*
 * Shows each Terminais as a row with machine name, serial number and status, and lets a tap flip
 * the terminal between ATIVO and INATIVO. Each view holder owns a LiveData of TerminalStatus.
 * bindView posts the terminal's current status, and the click handler posts the new one and writes
 * its ordinal back into the same Terminais object. An observer set up in onCreateViewHolder
 * redraws the status text and colour, and because the list objects themselves change, whoever
 * shares that list sees the toggles.
 */
package melbeTec.controleterminal.ui

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView

import br.com.syrotix.genericmodel.R

import melbeTec.controleterminal.Terminais

class TerminalControleDialogViewAdapter(var dataSet:List<Terminais>)  : RecyclerView.Adapter<TerminalControleDialogViewAdapter.TerminalControleDialogViewHolder>() {

    class TerminalControleDialogViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvMaquinaNome: TextView = view.findViewById(R.id.tv_maquina_nome)
        val tvNroSerie: TextView = view.findViewById(R.id.tv_nro_serie)
        val tvStatus: TextView = view.findViewById(R.id.tv_status)

        val status: MutableLiveData<TerminalStatus> = MutableLiveData()

        fun bindView(terminal: Terminais) {
            with(terminal) {
                tvMaquinaNome.text = maquina_nome
                tvNroSerie.text = nro_serie
            }
            // The stored Int indexes TerminalStatus.values(), so it must be a valid ordinal; for
            // example 1 picks the second declared constant. postValue delivers later on the main
            // thread, so status.value can briefly still hold the previous row's state.
            status.postValue(TerminalStatus.values()[terminal.status])
            // Toggles the terminal between active and inactive
            itemView.setOnClickListener {
                // The choice reads the LiveData, not terminal.status; any value other than ATIVO,
                // including null before the first post arrives, toggles to ATIVO.
                if (status.value == TerminalStatus.ATIVO) {
                        status.postValue(TerminalStatus.INATIVO)
                        terminal.status = TerminalStatus.INATIVO.ordinal
                } else {
                        status.postValue(TerminalStatus.ATIVO)
                        terminal.status = TerminalStatus.ATIVO.ordinal
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TerminalControleDialogViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_inativar_terminais, parent, false)
        return TerminalControleDialogViewHolder(view).apply {
            // Registered once per holder rather than on each bind, so rebinding only posts new
            // values; the text comes from the enum's value property, INATIVO is drawn red and
            // other states use the serial number's default text colour.
            status.observeForever {
                tvStatus.text = it.value
                if (it == TerminalStatus.INATIVO) {
                    tvStatus.setTextColor(Color.parseColor("#d32f2f"))
                } else {
                    tvStatus.setTextColor(tvNroSerie.textColors.defaultColor)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: TerminalControleDialogViewHolder, position: Int) {
        holder.bindView(dataSet[position])
    }

    override fun getItemCount(): Int = dataSet.size

}
